package com.cyvotia.app383984.activity;

import com.cyvotia.app383984.AppManager;

final class SplashWaitThread extends Thread {

    private SplashActivity activity;
    private int delay;
    private SplashAdListener listener;

    public SplashWaitThread(SplashActivity activity, int delay, SplashAdListener listener) {
        this.activity = activity;
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Polls every 100 ms until delay ms have passed since startTime or minDelayPassed is set;
        // interrupts are swallowed.
        while ((currentTime - activity.startTime < delay) && !activity.minDelayPassed) {
            try {
                Thread.sleep(100);
                currentTime = System.currentTimeMillis();
            } catch (InterruptedException e) {
                // No need for action here
            }
        }
        boolean moveOn;
        // Checked and set under the listener's lock, so only one of this thread and
        // SplashAdListener.onSuccess moves on.
        synchronized (listener) {
            moveOn = !activity.minDelayPassed && !listener.ready;
            listener.ready = true;
        }
        if (moveOn) { // precondition for onSuccess callback
            AppManager.getInstance().getFeedModule().getFeedService().refresh();
            activity.goToNextScreen();
        }
    }
}
