/*
 * Callbacks for users of AudioServiceClient. onReady fires once the service connection is set up,
 * and onBuffering receives a fraction from 0 to 1.
 */
package com.cyvotia.app383984.media.audio;

public interface PlaybackListener {
	void onReady();
	void onBuffering(float progress);
	void onPrepared();
	void onProgress(float progress);
	void onStarted();
	void onPaused();
	void onResumed();
	void onCompleted();
	void onError(String message);
}
