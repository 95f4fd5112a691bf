/*
 * Counters that FeedSyncer.sync fills and returns as its result.
 */
package com.cyvotia.app383984.data;

public final class SyncResult {
    public int added;
    public int processed;
    public int removed;
}
