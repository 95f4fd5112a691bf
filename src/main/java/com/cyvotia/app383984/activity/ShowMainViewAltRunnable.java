/*
 * Switches the audio bar to its playing look: the spinner and play button are hidden and the pause
 * button is shown. It does not start playback itself.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowMainViewAltRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowMainViewAltRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.progressBar.setVisibility(View.GONE);
        callback.playButton.setVisibility(View.GONE);
        callback.pauseButton.setVisibility(View.VISIBLE);
    }
}
