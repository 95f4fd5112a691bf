/*
 * Records usage sessions and uploads them in the background. initialize loads saved sessions into
 * a queue, builds the uploader, and replaces any running sender thread with a new daemon one. It
 * then writes a fresh started session to file, queues it and wakes the sender. release stops the
 * sender but keeps the queue.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.session.Session;
import com.cyvotia.app383984.session.Sender;
import com.cyvotia.app383984.session.SessionQueue;
import com.cyvotia.app383984.session.upload.SessionUploader;

import java.io.IOException;

public final class SessionService extends BaseService {
    /**
     * Package-visible because SessionSender reads the queue and the uploader through its owner.
     */
    SessionQueue sessionStore;
    Sender transport;
    private SessionSender sender = null;

    @Override
    protected final boolean initialize(Context context) throws IOException {
        this.sessionStore = new SessionQueue();
        this.sessionStore.loadSessions(context);
        SessionUploader sessionUploader = new SessionUploader();
        sessionUploader.buildUrl();
        this.transport = sessionUploader;
        if (this.sender != null) {
            this.sender.stopSending();
        }
        this.sender = new SessionSender(this, context);
        this.sender.setDaemon(true);
        this.sender.start();
        Session session = new Session();
        session.markStarted();
        // Written before it is queued, since the sender deletes the session file after a
        // successful send.
        session.writeToFile(context);
        this.sessionStore.enqueue(session);
        this.sender.wakeUp();
        return true;
    }

    @Override
    protected final void release(Context context) {
        if (this.sender != null) {
            this.sender.stopSending();
            this.sender = null;
        }
    }
}
