package com.cyvotia.app383984.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {

    private VideoViewActivityNew activity;

    VideoBackClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap acts as Back only while the controls are visible.
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
}
