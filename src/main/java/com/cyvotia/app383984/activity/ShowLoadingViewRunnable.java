/*
 * Shows the play button and hides the pause button on the audio bar, leaving the spinner's
 * visibility as it was.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowLoadingViewRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowLoadingViewRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.playButton.setVisibility(View.VISIBLE);
        callback.pauseButton.setVisibility(View.GONE);
    }
}
