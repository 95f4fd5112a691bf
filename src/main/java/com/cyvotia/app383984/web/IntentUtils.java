package com.cyvotia.app383984.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A utility class for manipulating Android intents.
 */
public final class IntentUtils
{

	/**
	 * Attempt to open a URL in an external application, which need not be a Web browser.
	 * 
	 * @param context the context to work in
	 * @param url the target URL as an absolute representation.
	 * @return true if the request was executed successfully, false otherwise
	 */
	public static boolean openUrl(Context context, String url)
	{
		// A null intent means nothing can handle the URL, and then no activity is started.
		Intent intent = resolveViewIntent(context, url);
		boolean success = false;

		if (intent != null)
		{
			context.startActivity(intent);
			success = true;
		}

		return success;
	}

	/**
	 * Constructs an {@link Intent} for launching an external application capable of handling an absolute URL.
	 * 
	 * @param context the context to work in
	 * @param url the target URL as an absolute representation
	 * @return an {@link Intent} capable of launching an application capable of handling the specified URL, or null
	 * if no capable application was found on this device.
	 */
	public static Intent resolveViewIntent(Context context, String url)
	{
		// Uri.parse does not validate. Whether anything can open the URL is decided by
		// resolveActivity below.
		Uri uri = Uri.parse(url);

		Intent detectionIntent = new Intent();
		detectionIntent.setAction(Intent.ACTION_VIEW);
		detectionIntent.setData(uri);

		// Null when no installed activity matches ACTION_VIEW for this data. Checking first lets
		// openUrl return false instead of failing in startActivity.
		ComponentName componentName = detectionIntent.resolveActivity(context.getPackageManager());

		// The returned intent stays implicit, with no component set, so the system still picks the
		// handler.
		return (componentName == null)? null : detectionIntent;
	}
}
