/*
 * Not final, so other providers can extend it and use this directory as theirs; the context is
 * called directly and must be non-null.
 */
package com.cyvotia.app383984.storage;

import android.content.Context;

import java.io.File;

/**
 * The fallback cache directory: the application's internal cache directory,
 * {@link android.content.Context#getCacheDir()}.
 */
public class BaseCacheDirProvider implements CacheDirProvider {

	@Override
	public File getCacheDir(Context context) {
		return context.getCacheDir();
	}
}
