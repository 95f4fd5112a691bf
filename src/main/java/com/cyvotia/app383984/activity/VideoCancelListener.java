/*
 * Closes the video activity whenever the dialog it is attached to is cancelled, so dismissing that
 * dialog also leaves the screen.
 */
package com.cyvotia.app383984.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener
{
    private VideoViewActivityNew activity;

    VideoCancelListener(VideoViewActivityNew pActivity)
    {
        this.activity = pActivity;
    }


    @Override
    public final void onCancel(DialogInterface pDialog)
    {
        activity.finish();
    }
}
