/*
 * Stores one cache entry in its own file under the cache directory that the storage service
 * provides. The file name comes from the subclass. saveToFile and loadFromFile wrap
 * FilePersistable's write and restore, report any exception and return false instead of throwing.
 * getSize and onRemove work on the same file.
 */
package com.cyvotia.app383984.cache.store;

import android.content.Context;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.CacheItem;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements
		CacheItem {

	private File file = null;

	public final File getFile(Context context) {
		// The File is built once and cached, so a later change to getFileName's result or to the
		// cache directory does not move it.
		if (file == null) {

			File directory = new File(AppManager.getInstance()
					.getStorageService().getCacheDirProvider().getCacheDir(context)
					.getAbsolutePath());
			file = new File(directory.getAbsolutePath()
					+ System.getProperty("file.separator")
					+ getFileName());
		}
		return file;
	}

	public abstract String getFileName();

	@Override
	public final long getSize(Context context) {
		File f = getFile(context);
		// A missing file counts as size 0 rather than an error.
		if (f == null || !f.exists()) {
			return 0L;
		}
		return f.length();
	}

	@Override
	public boolean onRemove(Context c, boolean remove) {
		// When remove is false, or no file exists, nothing is deleted and true is returned.
		// Otherwise the result of delete is returned.
		if (remove) {
			File f = getFile(c);
			if (f != null && f.exists()) {
				LogService.getLogger().debug(
						"Deleting file " + f.getAbsolutePath() + " in onRemove()");
				return f.delete();
			}
		}
		return true;
	}

	@Override
	public final boolean saveToFile(Context c) {
		boolean result = false;
		try {
			// Errors while opening or writing are reported and turned into false, so callers never
			// see the exception.
			result = writeToFile(c);
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			result = false;
		}

		return result;
	}

	@Override
	public final boolean loadFromFile(Context c) {

		boolean result = false;
		try {
			result = restoreFromFile(c);
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			result = false;
		}

		return result;
	}

	@Override
	protected final OutputStream openOutput(Context c)
			throws FileNotFoundException {
		return new FileOutputStream(getFile(c));
	}

	@Override
	protected final InputStream openInput(Context c)
			throws FileNotFoundException {
		return new FileInputStream(getFile(c));
	}
}
