/*
 * Pause button on the audio bar; asks the audio player to pause and ignores presses while the bar
 * is hidden.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class WebViewPauseListener implements View.OnClickListener {
    private WebViewActivity activity;

    WebViewPauseListener(WebViewActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(View pView) {
        if (activity.audioBarVisible) {
            activity.audioPlayer.pause();
        }
    }
}
