/*
 * Gives a client's callback its binder: the constructor attaches the object under DESCRIPTOR, and
 * asBinder returns the object itself, so the stub is both binder and interface.
 */
package com.cyvotia.playback;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of a client's playback callback; the service holds and calls it in the same process.
 */
public abstract class PlaybackCallbackStub extends Binder implements PlaybackCallback {
	private static final String DESCRIPTOR = "com.cyvotia.playback.PlaybackCallback";

	public PlaybackCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
