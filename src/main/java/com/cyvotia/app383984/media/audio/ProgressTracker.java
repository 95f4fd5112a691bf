/*
 * Sends each progress value to the service's current callback and reports delivery failures as
 * service errors. The callback is read again on each call, so a newly registered callback receives
 * later updates.
 */
package com.cyvotia.app383984.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app383984.media.MediaProgressThread;

final class ProgressTracker extends MediaProgressThread {
	private AudioServiceStub stub;
	ProgressTracker(AudioServiceStub stub, MediaPlayer mediaPlayer) {
		super(mediaPlayer);
		this.stub = stub;
	}
	@Override
	public final void onProgress(float progress) {
		if (stub.service.callback != null) {
			try {
				stub.service.callback.onProgress(progress);
			} catch (Exception ex) {
				stub.service.reportError(ex);
			}
		}
	}
}
