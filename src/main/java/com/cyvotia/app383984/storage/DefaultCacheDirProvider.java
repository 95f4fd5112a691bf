package com.cyvotia.app383984.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app383984.util.StorageUtils;
import com.cyvotia.app383984.services.LogService;

import java.io.File;

/**
 * The default cache directory is {@link Environment#getExternalStorageDirectory()}/Android/data/PACKAGE/cache.
 */
public class DefaultCacheDirProvider extends BaseCacheDirProvider {

	/**
	 * This field is null until the first getCacheDir call and is shared with subclasses. Once it
	 * is set, it is returned without any further checks.
	 */
	protected File cacheDir = null;

	/**
	 * Retrieves the {@link java.io.File} directory that will be used for caching content. Falls back
	 * to the parent's directory when external storage is not mounted or the directory cannot be created.
	 *
	 * @param context The {@link Context} of the running application.
	 * @return A {@link File} object, where content can be cached temporarily.
	 */
	@Override
	public File getCacheDir(Context context) {

		if (cacheDir == null) {
			if (StorageUtils.isExternalStorageMounted()) {
				// For example, a package name p gives <external storage>/Android/data/p/cache/.
				cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");

				if (!cacheDir.exists()) {
					if (!cacheDir.mkdirs()) {
						LogService.getLogger().warn("Failed to create cache path [" + cacheDir + "]");

						cacheDir = super.getCacheDir(context);
					}
				}

			} else {
				cacheDir = super.getCacheDir(context);
			}
		}

		return cacheDir;
	}

}
