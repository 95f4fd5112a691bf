/*
 * Relays AudioServiceClient playback events to WebViewActivity. State changes run on the UI thread
 * as small runnables that swap the spinner, play and pause buttons. Progress and buffering are
 * scaled to the seek bar and posted as handler messages that onMessage applies.
 */
package com.cyvotia.app383984.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.media.audio.PlaybackListener;

final class WebViewAudioPlayerCallback implements PlaybackListener {

    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;
    final ImageView pauseButton;

    WebViewAudioPlayerCallback(WebViewActivity pActivity, ProgressBar pProgressBar, ImageView pPlayButton,
            ImageView pPausebutton) {
        this.activity = pActivity;
        this.progressBar = pProgressBar;
        this.playButton = pPlayButton;
        this.pauseButton = pPausebutton;
    }

    @Override
    public final void onStarted() {
        activity.runOnUiThread(new ShowMainViewRunnable(this));
    }

    @Override
    public final void onResumed() {
        activity.runOnUiThread(new ShowMainViewAltRunnable(this));
    }

    @Override
    public final void onReady() {
        activity.runOnUiThread(new ShowPlaybackViewsRunnable(this));
    }

    @Override
    public final void onProgress(float pPct) {
        // Skipped while the user drags the seek bar, so the thumb does not jump back under the
        // finger.
        if (!activity.seeking) {
            // Fraction of the track times the bar's max, rounded up: 0.421 of max 100 gives 43.
            int progress = (int) Math.ceil(activity.seekBar.getMax() * pPct);

            Message m = Message.obtain();
            m.what = 10001;
            m.getData().putInt("progress", progress);

            activity.getHandler().sendMessage(m);
        }
    }

    @Override
    public final void onPrepared() {
        activity.runOnUiThread(new ShowPlayerRunnable(this));
    }

    @Override
    public final void onPaused() {
        activity.runOnUiThread(new ShowLoadingViewRunnable(this));
    }

    @Override
    public final void onError(String pMsg) {
        // The text is wrapped in an Exception for the reporter, then the UI is updated on its own
        // thread.
        ErrorReporter.reportException(new Exception(pMsg));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public final void onBuffering(float pPct) {

        // Buffering is never suppressed by seeking, since it only moves the secondary progress.
        int buffPct = (int) Math.ceil(activity.seekBar.getMax() * pPct);

        Message m = Message.obtain();
        m.what = 10002;
        m.getData().putInt("progress", buffPct);

        activity.getHandler().sendMessage(m);
    }

    @Override
    public final void onCompleted() {
        activity.runOnUiThread(new ShowLoadingRunnable(this));
    }
}
