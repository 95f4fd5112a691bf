/*
 * True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as false.
 */
package com.cyvotia.app383984.util;

import android.os.Environment;

public final class StorageUtils
{
	public static final boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
