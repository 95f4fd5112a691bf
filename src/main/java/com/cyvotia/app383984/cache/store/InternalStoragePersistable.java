/*
 * Gives a FilePersistable a fixed file name in the app's private internal storage, opened through
 * Context.openFileOutput and openFileInput. MODE_PRIVATE replaces any earlier contents on each
 * write.
 */
package com.cyvotia.app383984.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

	private String fileName;

	public InternalStoragePersistable(String name) {
		fileName = name;
	}

	@Override
	protected final OutputStream openOutput(Context c)
			throws FileNotFoundException {
		return c.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInput(Context c)
			throws FileNotFoundException {
		return c.openFileInput(fileName);
	}

	public final void deleteFile(Context context) {
		// openFileOutput places files directly under getFilesDir, so this path points to the same
		// file that the streams use.
		File f = new File(context.getFilesDir().getAbsolutePath()
				+ System.getProperty("file.separator") + fileName);
		if (f.exists()) {
			f.delete();
		}
	}
}
