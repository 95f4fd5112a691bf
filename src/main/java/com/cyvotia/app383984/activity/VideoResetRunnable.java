/*
 * Hides the video controls through the activity held by the given timer task.
 */
package com.cyvotia.app383984.activity;

final class VideoResetRunnable implements Runnable {

    private VideoViewTimerTask timerTask;

    VideoResetRunnable(VideoViewTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public void run() {
        timerTask.activity.hideControls();
    }
}
