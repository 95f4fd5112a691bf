package com.cyvotia.app383984.storage;

import android.content.Context;

import com.cyvotia.app383984.util.StorageUtils;
import com.cyvotia.app383984.services.LogService;

import java.io.File;

/**
 * This cache provider calls the Android API, {@link android.content.Context#getExternalCacheDir()}, and falls
 * back to the parent's directory when that directory is unavailable or cannot be created.
 */
public final class ExternalCacheDirProvider extends DefaultCacheDirProvider {

	@Override
	public final File getCacheDir(Context context) {

		// The resolved directory is kept in the field inherited from DefaultCacheDirProvider, so
		// the mount check and directory creation run only on the first call.
		if (this.cacheDir == null) {

			if (StorageUtils.isExternalStorageMounted()) {

				//Now, this is where the changes are from the parent class, DefaultCacheDirProvider.
				this.cacheDir = context.getExternalCacheDir();
				if (this.cacheDir != null && !this.cacheDir.exists()) {

					if (!this.cacheDir.mkdirs()) {
						LogService.getLogger().warn(
								"Failed to create cache path [" + this.cacheDir + "]");
						// Cleared first, so the parent class does its full lookup.
						this.cacheDir = null;
						this.cacheDir = super.getCacheDir(context);
					}
				} else if (this.cacheDir == null) {
					// getExternalCacheDir can return null. The field is still null at this point,
					// so the parent class does its full lookup.
					this.cacheDir = super.getCacheDir(context);
				}

			} else {
				this.cacheDir = super.getCacheDir(context);
			}
		}

		return this.cacheDir;
	}
}
