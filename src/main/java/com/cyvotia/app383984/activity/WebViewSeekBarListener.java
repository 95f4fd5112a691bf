/*
 * Seek bar listener for the audio bar. Touching sets the activity's seeking flag so progress
 * callbacks pause. Releasing turns the thumb position into a seek within the audio, then clears
 * the flag.
 */
package com.cyvotia.app383984.activity;

import android.widget.SeekBar;

import com.cyvotia.app383984.services.LogService;

final class WebViewSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    private WebViewActivity activity;

    WebViewSeekBarListener(WebViewActivity pActivity)
    {
        this.activity = pActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser)
    {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar pSeekBar)
    {
        if (activity.audioBarVisible)
        {
            activity.seeking = true;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar pSeekBar)
    {
        if (activity.audioBarVisible)
        {
            LogService.getLogger().debug("Seek bar is at " + pSeekBar.getProgress());

            float pct = (float) pSeekBar.getProgress() / (float) pSeekBar.getMax();

            // The target cannot pass what is buffered, with getBufferedProgress taken as a 0 to
            // 100 percentage: a drag to 80% with 35 buffered seeks to 35%.
            if ((int) (pct * 100) > activity.audioPlayer.getBufferedProgress())
            {
                pct = activity.audioPlayer.getBufferedProgress() / 100.0F;
            }
            
            // The fraction is applied to the duration: 0.35 of 200000 gives 70000.
            int seekPos = (int) (pct * activity.audioPlayer.getDuration());
            
            LogService.getLogger().debug("MediaPlayer seeking to " + seekPos);
            activity.audioPlayer.seekTo(seekPos);

            activity.seeking = false;
        }
        
    }

}
