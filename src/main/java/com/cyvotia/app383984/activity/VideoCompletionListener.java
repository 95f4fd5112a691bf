/*
 * When the video finishes, rewinds it to the start and puts the play icon back on the toggle
 * button, so the next press replays from the beginning.
 */
package com.cyvotia.app383984.activity;

import android.media.MediaPlayer;

import com.cyvotia.app383984.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
    private VideoViewActivityNew activity;

    VideoCompletionListener(VideoViewActivityNew pActivity)
    {
        this.activity = pActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer pMp)
    {
        this.activity.videoView.seekTo(0);
        this.activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
