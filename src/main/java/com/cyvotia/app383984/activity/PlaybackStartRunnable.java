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
        state.loader.progressDialog.dismiss();
        state.loader.activity.videoView.start();
        state.loader.activity.showControls();
        state.loader.activity.scheduleControlsHide();
        state.loader.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
    
}
