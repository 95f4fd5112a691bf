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
        if (!activity.minDelayPassed) { // precondition for onSuccess callback
            AppManager.getInstance().getFeedModule().getFeedService().refresh();
            // Set before moving on, so SplashAdListener.onSuccess sends no second message.
            listener.ready = true;
            activity.goToNextScreen();
        }
    }
}
