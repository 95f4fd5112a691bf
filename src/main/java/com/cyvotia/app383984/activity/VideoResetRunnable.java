package com.cyvotia.app383984.activity;

final class VideoResetRunnable implements Runnable {

    private VideoViewTimerTask videoActivity;

    VideoResetRunnable(VideoViewTimerTask videoActivity) {
        this.videoActivity = videoActivity;
    }

    /**
     * Resets the controls of the activity held by the timer task.
     */
    public void run() {
        videoActivity.activity.hideControls();
    }
}
