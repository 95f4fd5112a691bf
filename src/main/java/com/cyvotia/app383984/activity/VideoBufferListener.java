/*
 * Progress thread that copies video playback and buffering onto the prepared listener's seek bar
 * and decides when playback counts as started.
 */
package com.cyvotia.app383984.activity;

import android.widget.VideoView;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.media.video.VideoProgressThread;

final class VideoBufferListener extends VideoProgressThread {

    final VideoPreparedListener listener;

    VideoBufferListener(VideoPreparedListener listener, VideoView videoView) {
        super(videoView);
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        // The value is scaled against the bar maximum; for example, a max of 1000 and a progress
        // of 0.25 set the bar to 250.
        int newProgress = (int) (listener.seekBar.getMax() * progress);
        listener.seekBar.setProgress(newProgress);
    }

    @Override
    public void onBufferUpdate(float bufferPercentage) {
        LogService.getLogger().trace("Video buffer at " + bufferPercentage);
        // Start is marked once: when it has not started yet and either bufferPercent is at most
        // zero or more than 10 percent is buffered. Every other call, including every call after
        // start, reports buffering progress instead.
        if (!listener.activity.playbackStarted && (listener.activity.bufferPercent <= 0 || (bufferPercentage > 10))) {
            listener.activity.markPlaybackStarted();
            listener.activity.runOnUiThread(new PlaybackStartRunnable(this));
        } else {
            // Scales the buffer level against the 10 percent threshold, so 4 percent buffered
            // gives 40.
            float perc = (bufferPercentage/10) * 100;
            listener.activity.runOnUiThread(new BufferingProgressRunnable(this, perc));
        }
        // Here bufferPercentage is out of 100, so 30 with a max of 1000 gives a secondary progress
        // of 300.
        int bufferWidth = (int) (listener.seekBar.getMax() * (bufferPercentage/100));
        listener.seekBar.setSecondaryProgress(bufferWidth);
    }
}
