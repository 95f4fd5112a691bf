/*
 * Moves the video screen from buffering to playing: it closes the buffering dialog, starts the
 * video, shows the controls and arms their auto-hide, then sets the toggle button to the pause
 * icon.
 */
package com.cyvotia.app383984.activity;

import com.cyvotia.app383984.R;

final class PlaybackStartRunnable implements Runnable
{
    private VideoBufferListener state;
    
    PlaybackStartRunnable(VideoBufferListener pState)
    {
        this.state = pState;
    }

    @Override
    public final void run()
    {
        state.listener.dialog.dismiss();
        state.listener.activity.videoView.start();
        state.listener.activity.showControls();
        state.listener.activity.scheduleControlsHide();
        state.listener.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
    
}
