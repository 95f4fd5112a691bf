/*
 * Static helpers over android.util.Base64 that all share FLAGS, so text made by encode always
 * decodes with decode. encodeToString is another name for encode, encodeToBytes returns the
 * encoded ASCII as bytes, and decodeToString reads the decoded bytes as UTF-8.
 */
package com.cyvotia.app383984.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * URL-safe Base64 on one line: the output holds only letters, digits, '-', '_' and '=', so it
 * never contains the separators of the cache file formats and is safe in a file name.
 */
public final class ByteCoder
{
	private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

	private ByteCoder()
	{
	}

	public static final String encode(final byte[] data)
	{
		return Base64.encodeToString(data, FLAGS);
	}

	public static final String encodeToString(final byte[] data)
	{
		return encode(data);
	}

	public static final byte[] encodeToBytes(final byte[] data)
	{
		return Base64.encode(data, FLAGS);
	}

	/**
	 * Surrounding white space, such as the line break a line reader leaves, is ignored.
	 */
	public static final byte[] decode(final String text)
	{
		// text must be non-null; Base64.decode throws IllegalArgumentException on malformed input.
		return Base64.decode(text.trim(), FLAGS);
	}

	public static final String decodeToString(final String text)
	{
		try
		{
			return new String(decode(text), "UTF-8");
		}
		catch (final UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this catch only satisfies the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
