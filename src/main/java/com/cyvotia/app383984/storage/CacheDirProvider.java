package com.cyvotia.app383984.storage;

import android.content.Context;

import java.io.File;

/**
 * An interface for retrieving cache directories based on the application context.
 */
public interface CacheDirProvider {

	/**
	 * Retrieves the Cache {@link java.io.File} specified by the application context.
	 * @param context the application context
	 * @return the cache directory
	 */
	public File getCacheDir(Context context);
}
