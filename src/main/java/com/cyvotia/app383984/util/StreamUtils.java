/*
 * Reads character streams line by line, ending each line with "\n". Neither method closes the
 * stream, which stays with the caller.
 */
package com.cyvotia.app383984.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtils
{
	public static final String readToString(final InputStream inputStream, final String charset) throws IOException
	{
		String result = "";
		if (inputStream != null)
		{
			final StringBuilder sb = new StringBuilder();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));

			// readLine strips \r\n, \r or \n, so "a\r\nb" becomes "a\nb\n" and any non-empty
			// result ends with a newline. A null stream gives an empty string.
			for (String line = null; (line = reader.readLine()) != null;)
				sb.append(line).append("\n");
			result = sb.toString();
		}

		return result;
	}

	public static final String[] readLines(final InputStream inputStream, final String charset) throws IOException
	{
		String[] result = null;
		if (inputStream != null)
		{
			final List lines = new LinkedList();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));

			for (String line = null; (line = reader.readLine()) != null;)
			lines.add(line + "\n");
			// Unlike readToString, a null stream gives null here, and an empty stream gives an
			// empty array.
			result = (String[]) lines.toArray(new String[lines.size()]);
		}

		return result;
	}
}
