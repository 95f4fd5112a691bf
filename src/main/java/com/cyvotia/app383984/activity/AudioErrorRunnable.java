/*
 * Reports an audio failure: it hides the audio bar's spinner and shows an error dialog with the
 * audio error text on the callback's activity.
 */
package com.cyvotia.app383984.activity;

import android.view.View;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.util.DialogUtils;

final class AudioErrorRunnable implements Runnable {

    private WebViewAudioPlayerCallback callback;

    AudioErrorRunnable(WebViewAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.progressBar.setVisibility(View.GONE);
        DialogUtils.showErrorDialog(callback.activity, callback.activity.getText(R.string.audio_error_message));
    }
}
