/* Stand-in for the Crittercism crash-reporting SDK: init keeps the app's id and keys; nothing is
 * sent anywhere. */
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
	private static String appId;
	private static String key;
	private static String secret;

	private Crittercism() {
	}

	public static synchronized void init(Context context, String appId, String key, String secret) {
		Crittercism.appId = appId;
		Crittercism.key = key;
		Crittercism.secret = secret;
	}

	public static String getAppId() {
		return appId;
	}
}
