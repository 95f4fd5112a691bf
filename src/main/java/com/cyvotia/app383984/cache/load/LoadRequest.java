/*
 * Carries the entry to load, the callback to notify and the Android context from QueuedCache to
 * LoadTask, which reads them back through the getters.
 */
package com.cyvotia.app383984.cache.load;

import android.content.Context;

import com.cyvotia.app383984.callback.ResultCallback;

public final class LoadRequest {

	private ResultCallback listener;

	private Loadable entry;

	private Context context;

	public LoadRequest() {
	}

	public LoadRequest(Loadable entry, ResultCallback listener,
			Context context) {
		this();
		this.listener = listener;
		this.entry = entry;
		this.context = context;
	}

	public final ResultCallback getListener() {
		return listener;
	}

	public final Loadable getEntry() {
		return entry;
	}

	public final Context getContext() {
		return context;
	}
}
