/*
 * Puts the audio bar's buttons in the stopped state, with play shown and pause hidden; the spinner
 * is left unchanged.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowLoadingRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.playButton.setVisibility(View.VISIBLE);
        callback.pauseButton.setVisibility(View.GONE);
    }
}
