package com.cyvotia.app383984.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats
{
	/**
	 * Locale pinned to English so weekday and month names match HTTP headers on any device locale.
	 */
	public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
	private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
}
