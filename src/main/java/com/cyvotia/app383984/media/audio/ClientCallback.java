/*
 * Receives the service's playback events in the client and relays them to the client's
 * PlaybackListener when one is set; seek-complete and release events are dropped. Buffering also
 * raises client.bufferedProgress, which only grows.
 */
package com.cyvotia.app383984.media.audio;

import com.cyvotia.playback.PlaybackCallbackStub;

final class ClientCallback extends PlaybackCallbackStub {
	private AudioServiceClient client;
	ClientCallback(AudioServiceClient client) {
		this.client = client;
	}
	@Override
	public final void onBuffering(float buffered) {
		// The listener still gets every value, including any lower than the stored maximum.
		if (buffered > client.bufferedProgress) {
			client.bufferedProgress = buffered;
		}
		if (client.listener != null) {
			client.listener.onBuffering(buffered);
		}
	}
	@Override
	public final void onPrepared() {
		if (client.listener != null) {
			client.listener.onPrepared();
		}
	}
	@Override
	public final void onProgress(float progress) {
		if (client.listener != null) {
			client.listener.onProgress(progress);
		}
	}
	@Override
	public final void onStarted() {
		if (client.listener != null) {
			client.listener.onStarted();
		}
	}
	@Override
	public final void onReleased() { }
	@Override
	public final void onPaused() {
		if (client.listener != null) {
			client.listener.onPaused();
		}
	}
	@Override
	public final void onResumed() {
		if (client.listener != null) {
			client.listener.onResumed();
		}
	}
	@Override
	public final void onSeekComplete() { }
	@Override
	public final void onCompleted() {
		if (client.listener != null) {
			client.listener.onCompleted();
		}		
	}
	@Override
	public final void onError(String message) {
		if (client.listener != null) {
			client.listener.onError(message);
		}		
	}
}
