/*
 * Timer task that forwards each tick to the activity's UI thread as a VideoResetRunnable, since
 * timer threads may not touch views.
 */
package com.cyvotia.app383984.activity;

import java.util.TimerTask;

final class VideoViewTimerTask extends TimerTask
{

    final VideoViewActivityNew activity;

    VideoViewTimerTask(VideoViewActivityNew pActivity)
    {
        this.activity = pActivity;
    }

    @Override
    public final void run()
    {
        this.activity.runOnUiThread(new VideoResetRunnable(VideoViewTimerTask.this));
    }
}
