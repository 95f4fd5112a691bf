/*
 * Play button on the audio bar; asks the audio player to play and ignores presses while the bar is
 * hidden or sliding away.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class WebViewPlayToggleListener implements View.OnClickListener {

    private WebViewActivity activity;


    WebViewPlayToggleListener(WebViewActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(View pView) {
        if (this.activity.audioBarVisible) {
            activity.audioPlayer.play();
        }
    }
}
