/*
 * Keeps the whole-cache store file in the same cache directory where AndroidCachePersistable
 * places each entry's own file.
 */
package com.cyvotia.app383984.cache.store;

import android.content.Context;

import com.cyvotia.app383984.AppManager;

import java.io.File;

public final class DirectoryCacheStore extends CacheStore {

	public DirectoryCacheStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory(Context c) {
		return AppManager.getInstance().getStorageService().getCacheDirProvider().getCacheDir(c);
	}
}
