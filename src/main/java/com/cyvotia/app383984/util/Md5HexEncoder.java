/*
 * Computes the lowercase MD5 hex of a string's default-charset bytes with a new digest per call,
 * or returns an empty string if MD5 is unavailable.
 */
package com.cyvotia.app383984.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app383984.error.ErrorReporter;

public final class Md5HexEncoder
{
	public static final String hash(final String data)
	{
		String result = "";
		try
		{
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data.getBytes());
			final byte[] hash = digest.digest();

			final StringBuilder buf = new StringBuilder();
			for (int i = 0; i < hash.length; ++i)
			{
				final int hashByte = hash[i] & 0xff;
				final String hex = Integer.toHexString(hashByte);
				// A byte below 16 gives one hex digit (0x0a gives "a"), so a zero is prefixed to
				// keep two digits per byte and 32 in all.
				if (hex.length() == 1)
					buf.append("0");
				buf.append(hex);
			}

			result = buf.toString();
		}
		catch (final NoSuchAlgorithmException e)
		{
			ErrorReporter.reportException(e);
		}

		return result;
	}
}
