/*
 * Playback listener for the video screen that reacts only when the audio client reports it is
 * ready; every other playback event is ignored.
 */
package com.cyvotia.app383984.activity;

import com.cyvotia.app383984.media.audio.PlaybackListener;

final class VideoAudioPlayerCallback implements PlaybackListener
{
    private VideoViewActivityNew activity;
    
    VideoAudioPlayerCallback(VideoViewActivityNew pActivity)
    {
        this.activity = pActivity;
    }

    @Override
    public final void onBuffering(float pPct)
    {
    }

    @Override
    public final void onCompleted()
    {
    }

    @Override
    public final void onError(String pMsg)
    {
    }

    @Override
    public final void onPaused()
    {
    }

    @Override
    public final void onPrepared()
    {
    }

    @Override
    public final void onProgress(float pPct)
    {
    }

    @Override
    public final void onReady()
    {
        // If audio is already playing when the client becomes ready, the player is released; an
        // idle player is left alone.
        if (activity.audioPlayer.isPlaying())
        {
            activity.audioPlayer.releasePlayer();
        }
    }

    @Override
    public final void onResumed()
    {
    }

    @Override
    public final void onStarted()
    {
    }
}
