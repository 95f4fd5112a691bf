/*
 * Binder side of PlaybackService: the constructor attaches this object under DESCRIPTOR, and
 * asInterface gets it back from the IBinder a bound client receives.
 */
package com.cyvotia.playback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder of the audio service. The service runs in the app's own process, so a bound client gets
 * this object back as a local interface and calls it directly; nothing is marshalled.
 */
public abstract class PlaybackServiceStub extends Binder implements PlaybackService {
	private static final String DESCRIPTOR = "com.cyvotia.playback.PlaybackService";

	public PlaybackServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns the service behind a binder from this process, or null for any other binder.
	 */
	public static PlaybackService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Finds the object attached under this descriptor only when the binder was created in this
		// process; a binder from elsewhere yields null.
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		// The instanceof test also turns a null lookup into null instead of a proxy.
		return local instanceof PlaybackService ? (PlaybackService) local : null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
