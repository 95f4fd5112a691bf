/*
 * Scales bitmaps to density-adjusted sizes and decodes image files.
 */
package com.cyvotia.app383984.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app383984.AppManager;

public final class BitmapUtils
{
	public static final Bitmap scaleBitmap(final Bitmap src, int w, int h)
	{
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		float density = 1.0f;

		// Without display metrics, the raw pixel size and a density of 1 are used.
		DisplayMetrics displayMetrics = null;
		if ((displayMetrics = AppManager.getInstance().getDisplayService().getMetrics()) != null)
		{
			density = displayMetrics.density;
			srcWidth = src.getScaledWidth(displayMetrics);
			srcHeight = src.getScaledHeight(displayMetrics);
		}

		w = (int) Math.ceil(w * density);
		h = (int) Math.ceil(h * density);

		// The side along the source's longer edge keeps its size. A 200x100 source asked for 50x50
		// at density 2 becomes 100x100, then h = 100 / 2.0 = 50, giving 100x50. A 100x200 source
		// gets w = 100 * 0.5 = 50, and a square source keeps both sides.
		final float factor = (float) srcWidth / (float) srcHeight;
		if (srcWidth > srcHeight)
			h = (int) (h / factor);
		else if (srcHeight > srcWidth)
			w = (int) (w * factor);

		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	public static final Bitmap decodeFile(final File inputFile) throws IOException
	{
		InputStream in = null;
		Bitmap result = null;

		try
		{
			// A missing file returns null without opening anything. The stream is closed in
			// finally even if decoding throws.
			if (inputFile.exists())
			{
				in = new FileInputStream(inputFile);
				result = BitmapFactory.decodeStream(in);
			}
		}
		finally
		{
			if (in != null)
				in.close();
		}

		return result;
	}
}
