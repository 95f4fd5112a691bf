/* Stand-in for the analytics agent (Flurry) under its shipped name com.a.a.e: a session opened
 * with the api key and closed again, and the errors logged, all kept in memory; nothing is sent. */
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class e {
	/** One logged error. */
	public static final class LoggedError {
		public final String message;
		public final String stackTrace;
		public final String type;

		LoggedError(String message, String stackTrace, String type) {
			this.message = message;
			this.stackTrace = stackTrace;
			this.type = type;
		}
	}

	private static final List<LoggedError> errors = Collections.synchronizedList(new ArrayList<LoggedError>());
	private static String apiKey;
	private static boolean sessionOpen;

	private e() {
	}

	/** Starts a session for the api key. */
	public static synchronized void a(Context context, String key) {
		apiKey = key;
		sessionOpen = true;
	}

	/** Ends the session. */
	public static synchronized void a(Context context) {
		sessionOpen = false;
	}

	/** Logs an error: its message, its stack trace and the exception's class name. */
	public static void a(String message, String stackTrace, String type) {
		errors.add(new LoggedError(message, stackTrace, type));
	}

	public static synchronized boolean isSessionOpen() {
		return sessionOpen;
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	/** The errors logged so far, oldest first. */
	public static List<LoggedError> getErrors() {
		return errors;
	}
}
