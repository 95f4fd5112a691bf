/*
 * Links a bound AudioService to its AudioServiceClient. On connect it wraps the binder, registers
 * the client's callback, sends the stored media info and tells the listener it is ready. On
 * disconnect it clears the remote handle.
 */
package com.cyvotia.app383984.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.playback.PlaybackServiceStub;
import com.cyvotia.app383984.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {
	private AudioServiceClient client;
	AudioServiceConnection(AudioServiceClient client) {
		this.client = client;
	}
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
    	try {
			client.remoteService = PlaybackServiceStub.asInterface(service);
			// The callback is registered before sendMediaInfo and onReady, so events caused by
			// what the listener does on ready (such as prepare) reach the client.
			client.remoteService.registerCallback(client.callback);
			client.sendMediaInfo();
			if (client.listener != null) {
				client.listener.onReady();
			}
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
		}
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	// With the handle cleared, client queries return their defaults until a new connection
    	// arrives.
    	client.remoteService = null;
    }
}
