/*
 * Touch listener on the video screen that shows the playback controls and restarts their hide
 * timer on each finger-down.
 */
package com.cyvotia.app383984.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

    private VideoViewActivityNew activity;


    VideoTouchListener(VideoViewActivityNew pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final boolean onTouch(View pView, MotionEvent pEvent) {
        // return true if the event was consumed, otherwise false. This will ensure with
        // onclicklisteners get events or not.
        if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN counts, so moves and lifts within the same gesture do not reset the
            // timer again.
            this.activity.showControls();
            this.activity.scheduleControlsHide();
        }
        return false;
    }
}
