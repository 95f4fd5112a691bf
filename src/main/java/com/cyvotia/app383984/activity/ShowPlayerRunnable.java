/*
 * Switches the audio bar to the playing state and then calls play on the activity's player, so the
 * pause button is visible before play is requested.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowPlayerRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowPlayerRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.progressBar.setVisibility(View.GONE);
        callback.playButton.setVisibility(View.GONE);
        callback.pauseButton.setVisibility(View.VISIBLE);
        callback.activity.audioPlayer.play();
    }
}
