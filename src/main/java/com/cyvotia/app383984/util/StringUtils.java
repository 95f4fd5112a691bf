/*
 * Treats null and whitespace-only text as empty. isEmptyOrNull also counts the word "null", in any
 * case and with padding such as " NULL ", as empty.
 */
package com.cyvotia.app383984.util;

public final class StringUtils
{
	public static final boolean isEmpty(final String text)
	{
		return text == null || text.trim().length() == 0;
	}

	public static final boolean isEmptyOrNull(final String text)
	{
		return (isEmpty(text) ? true : text.trim().equalsIgnoreCase("null"));
	}
}
