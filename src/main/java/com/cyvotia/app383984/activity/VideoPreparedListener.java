/*
 * Once the video is prepared, creates a VideoBufferListener thread for the activity's video view,
 * stores it as the activity's videoController and starts it. That thread's callbacks read this
 * listener's activity and seek bar fields.
 */
package com.cyvotia.app383984.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew activity;
    final SeekBar seekBar;
    final ProgressDialog dialog;

    VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        activity.videoController = new VideoBufferListener(this, activity.videoView);
        activity.videoController.start();
    }
}
