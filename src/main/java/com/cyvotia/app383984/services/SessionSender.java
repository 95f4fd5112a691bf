package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.session.Session;

/**
 * Background thread that drains the owner's session queue and sleeps until woken.
 */
final class SessionSender extends Thread {
    private SessionService owner;
    private Context context;
    private boolean running;

    public SessionSender(SessionService sessionService, Context context) {
        super("Session Sender");
        // Set here rather than in run, so a stopSending before run begins is kept.
        this.running = true;
        this.owner = sessionService;
        this.context = context;
    }

    public final void run() {
        while (this.running) {
            Session session;
            // Each session is dequeued before sending and destroyed only when send returns true.
            while (!this.owner.sessionStore.isEmpty() && this.running) {
                session = this.owner.sessionStore.dequeue();
                if (this.owner.transport != null) {
                    try {
                        LogService.getLogger().info("Recording session " + session.getStartTime());
                        if (this.owner.transport.send()) {
                            LogService.getLogger().info("Destroying session " + session.getStartTime());
                            session.deleteFile(this.context);
                        }
                    } catch (Exception e) {
                        // Catching here keeps one failed session from ending the thread.
                        ErrorReporter.logWarning("Failed to record session", e);
                    }
                } else {
                    LogService.getLogger().error("No transport for session recording");
                }
            }
            // wait until woken by wakeUp() or stopSending()
            synchronized (this) {
                // Checking running and the queue under the same lock that stopSending and wakeUp
                // hold means a stop or a session queued during the drain is seen before waiting.
                if (this.running && this.owner.sessionStore.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // the loop re-checks running
                    }
                }
            }
        }
    }

    // ends the send loop and wakes the thread
    public final synchronized void stopSending() {
        this.running = false;
        notifyAll();
    }

    // wakes the thread to send queued sessions
    public final synchronized void wakeUp() {
        notifyAll();
    }
}
