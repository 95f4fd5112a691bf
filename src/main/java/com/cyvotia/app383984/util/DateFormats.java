/*
 * Holds shared date formats.
 */
package com.cyvotia.app383984.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats
{
	/**
	 * Pattern for HTTP-style date headers. Locale.ENGLISH keeps weekday and month names in English
	 * whatever the device locale.
	 */
	public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	/**
	 * ISO 8601 times as Atom's published carries them, e.g. 2025-01-07T10:00:00Z or 2025-01-07T11:00:00+01:00.
	 */
	public static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
	/**
	 * This format and the two private ones use the device's default locale, so month names and
	 * AM/PM markers follow it.
	 */
	public static final DateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
	private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
}
