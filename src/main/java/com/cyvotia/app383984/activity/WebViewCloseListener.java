/*
 * Close button on the audio bar: hides the bar when it is visible. This stops only progress
 * tracking, not the player itself.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

final class WebViewCloseListener implements View.OnClickListener {
    private WebViewActivity activity;

    WebViewCloseListener(WebViewActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(View pView) {
        if (this.activity.audioBarVisible) {
            this.activity.hideAudioBar();
        }
    }
}
