/*
 * Holds a session's start and end times in milliseconds, with -1 meaning unset, and converts them
 * to and from a string map for its persistable base class. The no-argument constructor keys it
 * session_ plus the current time, the prefix SessionFileFilter selects.
 */
package com.cyvotia.app383984.session;

import com.cyvotia.app383984.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    private long startTime = -1;
    private long endTime = -1;
    private final Map values = new HashMap();

    public Session(String key) {
        super(key);
    }


    public Session() {
        super("session_" + System.currentTimeMillis());
    }

    @Override
    public final Map toMap() {
        values.put("startTimeMS", String.valueOf(startTime));
        values.put("endTimeMS", String.valueOf(endTime));
        return values;
    }

    @Override
    public final void fromMap(Map values) {
        // Reads from the argument, not the field; a missing key gives -1, and a stored "1500"
        // gives 1500.
        startTime = values.get("startTimeMS") == null ? -1 : Long.parseLong((String)values.get("startTimeMS"));
        endTime = values.get("endTimeMS") == null ? -1 : Long.parseLong((String)values.get("endTimeMS"));
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void markStarted() {
        startTime = System.currentTimeMillis();
    }
}
