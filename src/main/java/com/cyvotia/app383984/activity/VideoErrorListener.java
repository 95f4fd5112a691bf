/*
 * Handles media player errors on the video screen by dismissing the loading dialog and showing an
 * error dialog with the video error text. Because it returns true, the player does not go on to
 * call its completion listener.
 */
package com.cyvotia.app383984.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.util.DialogUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private VideoViewActivityNew activity;
    private ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        dialog.dismiss();
        // Display error dialog
        DialogUtils.showErrorDialog(activity, activity.getText(R.string.video_error_message));
        // Return true to indicate that we have handled the error
        return true;
    }
};
