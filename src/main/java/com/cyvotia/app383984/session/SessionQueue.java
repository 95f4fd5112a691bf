/*
 * First-in, first-out queue of Session objects; loadSessions rebuilds it from session files in the
 * app's internal files directory, and dequeue returns null once the queue is empty.
 */
package com.cyvotia.app383984.session;

import android.content.Context;

import com.cyvotia.app383984.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {

    private Queue queue = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(Session s) {
        queue.add(s);
    }

    public final synchronized Session dequeue() {
        return (Session) queue.poll();
    }

    public final synchronized void loadSessions(Context ctxt) {
        File[] sessions = ctxt.getFilesDir().listFiles(new SessionFileFilter());
        // listFiles returns null when the directory cannot be listed, and then nothing is loaded.
        if (sessions != null) {
            for (File sess : sessions) {
                try {
                    Session s = new Session(sess.getName());
                    s.restoreFromFile(ctxt);
                    queue.add(s);
                }
                catch(Exception e) {
                    ErrorReporter.reportException(e);
                }
            }
        }
    }
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

}
