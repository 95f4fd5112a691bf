/*
 * Wires analytics and crash reporting into the service lifecycle, all gated by the
 * "flurry.enabled" config flag. initialize caches the "flurry.id" value and initialises
 * Crittercism with three config strings. onPause calls e.a with the cached id and sets
 * sessionStarted; onStop calls e.a with the context and clears it. logException forwards a
 * throwable to e.a only while the flag is on and sessionStarted is set, so exceptions raised
 * between onStop and the next onPause are dropped.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.a.a.e;
import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.util.StackTraceUtils;
import com.crittercism.app.Crittercism;

public final class AnalyticsService extends BaseService
{
	private static final AnalyticsService INSTANCE = new AnalyticsService();
	private String flurryId = null;
	private boolean sessionStarted = false;

	@Override
	protected final boolean initialize(final Context context)
	{
		getFlurryId();

		String id = AppManager.getInstance().getConfigService().getConfigManager().getString("crittercism.id");
		String key = AppManager.getInstance().getConfigService().getConfigManager().getString("crittercism.key");
		String secret = AppManager.getInstance().getConfigService().getConfigManager().getString("crittercism.secret");

		Crittercism.init(context.getApplicationContext(), id, key, secret);
		return true;
	}

	public final void logException(final Throwable t)
	{
		if (isEnabled() && sessionStarted)
		{
			String error = t.getMessage();
			// A throwable with no message, such as new IllegalStateException(), is reported under
			// its simple class name, "IllegalStateException".
			if (error == null)
				error = t.getClass().getSimpleName();

			String stackTrace = StackTraceUtils.stackTraceToString(t);
			// Only the first 255 characters are passed on: a 1,000-character trace keeps indices 0
			// to 254.
			if (stackTrace != null && stackTrace.length() > 255)
				stackTrace = stackTrace.substring(0, 255);

			final String type = t.getClass().getSimpleName();
			e.a(error, stackTrace, type);
		}
	}

	@Override
	public final void onPause(final Context context)
	{
		super.onPause(context);
		if (isEnabled())
		{
			LogService.getLogger().log("Flurry start session");
			e.a(context, getFlurryId());
			sessionStarted = true;
		}
	}

	@Override
	public final void onStop(final Context context)
	{
		super.onStop(context);
		if (isEnabled() && sessionStarted)
		{
			LogService.getLogger().log("Flurry end session");
			e.a(context);
			sessionStarted = false;
		}
	}

	private final String getFlurryId()
	{
		// The value is looked up once and cached. A null config value leaves the field null, so
		// the lookup repeats on the next call.
		if (flurryId == null)
			flurryId = AppManager.getInstance().getConfigService().getConfigManager().getString("flurry.id");
		return flurryId;
	}

	private static boolean isEnabled()
	{
		ConfigProperties config = AppManager.getInstance().getConfigService().getConfigManager();
		// The flag is read on every call, and analytics counts as off when there is no config
		// manager.
		return config != null ? config.getBoolean("flurry.enabled") : false;
	}
}
