/*
 * Static network helpers: a connectivity check, a 2xx status test, a factory for an Apache
 * HttpClient with http and https schemes registered, and the airplane-mode setting. None keeps
 * state; each call asks the system again.
 */
package com.cyvotia.app383984.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app383984.error.ErrorReporter;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class HttpStatusUtil
{
	/**
	 * True when the active network is connected.
	 */
	public static final boolean isOnline(final Context context)
	{
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as offline.
		final NetworkInfo info = manager.getActiveNetworkInfo();
		// Connecting networks are not counted; only a completed connection is.
		return info != null && info.isConnected();
	}

	/**
	 * True for any 2xx status.
	 */
	public static final boolean isSuccessStatusCode(final int statusCode)
	{
		// Example: 204 is true; 304 and 199 are false.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * Client whose https connections use SecureSocketFactory; a factory that cannot be built is
	 * reported and a default client is returned.
	 */
	public static final HttpClient createHttpClient()
	{
		try
		{
			// The same params go to both the connection manager and the client.
			final HttpParams params = new BasicHttpParams();
			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SecureSocketFactory(null), 443));
			// A thread-safe connection manager lets one client serve requests from several threads
			// at once.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		catch (final Exception e)
		{
			ErrorReporter.reportException(e);
			// This fallback uses the library's default scheme registry.
			return new DefaultHttpClient();
		}
	}

	public static final boolean isAirplaneModeOn(final Context context)
	{
		// From API 17 the setting is read from Settings.Global and before that from
		// Settings.System; a missing value reads as 0, which is off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
