/*
 * Timer task that, each time the timer fires, runs the owning cache's cleanup on the timer's
 * thread.
 */
package com.cyvotia.app383984.cache;

import java.util.TimerTask;

final class CleanupTask extends TimerTask {
    private Cache owner;

    CleanupTask(Cache cache) {
        this.owner = cache;
    }

    public final void run() {
        this.owner.cleanup();
    }
}
