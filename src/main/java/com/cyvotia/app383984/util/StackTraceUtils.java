/*
 * Returns a throwable's printStackTrace output, cause chain included, as a string. The message is
 * returned instead only if flushing throws.
 */
package com.cyvotia.app383984.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraceUtils
{
	public static final String stackTraceToString(final Throwable e)
	{
		String stackTrace = e.getMessage();
		final Writer sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		try
		{
			pw.flush();
			sw.flush();
			stackTrace = sw.toString();
		}
		catch (final IOException ignore)
		{
		}

		return stackTrace;
	}
}
