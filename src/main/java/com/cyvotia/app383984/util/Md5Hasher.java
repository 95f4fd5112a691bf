/*
 * Returns the lowercase MD5 hex of a string's default-charset bytes, using one shared digest. If
 * MD5 is unavailable, it returns the input unchanged.
 */
package com.cyvotia.app383984.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app383984.error.ErrorReporter;

public final class Md5Hasher
{
	private static MessageDigest digest = null;

	static
	{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (final NoSuchAlgorithmException e)
		{
			ErrorReporter.reportException(e);
		}
	}

	public static String md5(String string)
	{
		try
		{
			if (digest == null)
				digest = MessageDigest.getInstance("MD5");

			byte[] hash = digest.digest(string.getBytes());
			// BigInteger drops leading zero nibbles, so a hash whose first byte is 0x0f yields 31
			// characters and the loop pads it back to 32.
			string = new BigInteger(1, hash).toString(16);
			while (string.length() < 32)
				string = "0" + string;
		}
		catch (final NoSuchAlgorithmException e)
		{
			ErrorReporter.reportException(e);
		}

		return string;
	}
}
