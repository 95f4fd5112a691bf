/*
 * Sets the audio bar to the playing state by hiding the spinner and play button and showing pause;
 * the player itself is not touched here.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowMainViewRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowMainViewRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.progressBar.setVisibility(View.GONE);
        callback.playButton.setVisibility(View.GONE);
        callback.pauseButton.setVisibility(View.VISIBLE);
    }
}
