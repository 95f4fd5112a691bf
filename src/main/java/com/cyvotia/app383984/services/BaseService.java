/*
 * Base for the app's services. restore runs initialize only while the service is not initialized,
 * and a false result leaves it uninitialized so the next restore retries. persist clears the flag
 * before calling release, so release runs at most once per successful initialize and a later
 * restore initializes again. The other lifecycle hooks do nothing, and isReady reports true unless
 * overridden.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseService implements Lifecycle
{
	private boolean initialized = false;

	@Override
	public final void restore(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, JSONException
	{
		if (!initialized)
		{
			initialized = initialize(context);
		}
	}

	protected abstract boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, JSONException;

	@Override
	public final void persist(final Context context) throws IOException
	{
		if (initialized)
		{
			initialized = false;
			release(context);
		}
	}

	protected void release(final Context context) throws IOException
	{
	}

	@Override
	public void onPause(final Context context)
	{
	}

	@Override
	public void onStop(final Context context)
	{
	}

	@Override
	public void onStart(final Context context)
	{
	}

	@Override
	public void onResume(final Context context)
	{
	}

	@Override
	public boolean isReady()
	{
		return true;
	}
}
