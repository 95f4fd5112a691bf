/*
 * Brings the audio bar in line with a player that is already running. Only when the activity's
 * player reports playing does it show the bar, hide the spinner and play button, and show pause;
 * otherwise nothing changes.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class ShowPlaybackViewsRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    ShowPlaybackViewsRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        if (callback.activity.audioPlayer.isPlaying()) {
            WebViewActivity.showAudioBar(callback.activity);
            callback.playButton.setVisibility(View.GONE);
            callback.progressBar.setVisibility(View.GONE);
            callback.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
