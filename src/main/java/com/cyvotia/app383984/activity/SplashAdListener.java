package com.cyvotia.app383984.activity;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;

final class SplashAdListener implements ResultCallback {

    private SplashActivity activity;
    /**
     * Set, under this listener's lock, by whichever of onSuccess and SplashWaitThread moves on
     * first.
     */
    boolean ready;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
        this.ready = false;
    }

    @Override
    public synchronized void onSuccess(Object result, Integer resultCode) {
        if (!ready) {
            // Move on unless the wait thread already did
            ready = true;
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void onError(Exception e, Integer resultCode) {
        // Errors are only reported; SplashWaitThread still moves on once its delay passes.
        ErrorReporter.reportException(e);
    }

    @Override
    public void onMessage(final String str) {
        // Nothing to do here
    }

    @Override
    public void onUpdate(Object result, Integer resultCode) {
        // Nothing to do here
    }
}
