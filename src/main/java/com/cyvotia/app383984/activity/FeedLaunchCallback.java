/*
 * Launches a prepared intent once an asynchronous operation finishes, then closes the calling
 * FeedLaunchActivity. Success and failure take the same path, except that failure first reports
 * the exception. Updates and messages are ignored.
 */
package com.cyvotia.app383984.activity;

import android.content.Intent;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;

final class FeedLaunchCallback implements ResultCallback {
    private FeedLaunchActivity activity;
    private Intent intent;

    FeedLaunchCallback(FeedLaunchActivity pActivity, Intent pIntent) {
        this.activity = pActivity;
        this.intent = pIntent;
    }

    @Override
    public final void onSuccess(Object pObject, Integer resultCode) {
        activity.startActivity(this.intent);
        activity.finish();
        // Zero for both animation resources suppresses the transition between the two screens.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onUpdate(Object pObject, Integer resultCode) {
    }

    @Override
    public final void onMessage(String pMsg) {
    }

    @Override
    public final void onError(Exception pEx, Integer resultCode) {
        ErrorReporter.reportException(pEx);
        // The entry page still opens: it shows a stored entry, or returns to the main screen.
        activity.startActivity(this.intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
