/*
 * Toggles video playback on click, but only after playback has started and while the controls are
 * visible. A playing video is paused and the button shows the play icon; otherwise the video
 * starts and the button shows the pause icon.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

import com.cyvotia.app383984.R;

final class VideoPlayPauseListener implements View.OnClickListener{

    private VideoViewActivityNew activity;

    VideoPlayPauseListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.controlsVisible && activity.playbackStarted) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
