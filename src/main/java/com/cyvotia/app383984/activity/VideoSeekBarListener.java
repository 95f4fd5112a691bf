/*
 * Lets the user scrub the video's seek bar. Dragging cancels the pending control hide and pauses
 * playback; releasing seeks and restarts the hide timer.
 */
package com.cyvotia.app383984.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private VideoViewActivityNew activity;

    VideoSeekBarListener(VideoViewActivityNew pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar pSeekBar) {
        activity.cancelHideTask();
        if (this.activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.videoController.pause();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar pSeekBar) {
        if (this.activity.controlsVisible) {
            // Progress is mapped proportionally onto the duration: progress 250 of max 1000 on a
            // 120000 ms video gives 30000.
            int seekPos = (int) (((float) pSeekBar.getProgress() / (float) pSeekBar.getMax()) * (float) activity.videoView
                    .getDuration());
            activity.videoView.seekTo(seekPos);
            if (activity.videoView.isPlaying()) {
                // Polling resumes only if the video is still playing after the seek.
                activity.videoController.resumePolling();
            }
            activity.scheduleControlsHide();
        }
    }
}
