/*
 * Updates the buffering dialog's text with a percentage. It reaches the dialog and the number
 * format through the listener and activity fields of the given VideoBufferListener.
 */
package com.cyvotia.app383984.activity;

final class BufferingProgressRunnable implements Runnable
{
    private VideoBufferListener state;
    private float percent;
    
    BufferingProgressRunnable(VideoBufferListener pState, float pPct)
    {
        this.state = pState;
        this.percent = pPct;
    }

    @Override
    public final void run()
    {
        state.listener.dialog.setMessage("Buffering... " 
                      + state.listener.activity.percentFormat.format(percent) 
                      + "%");
    }
}
