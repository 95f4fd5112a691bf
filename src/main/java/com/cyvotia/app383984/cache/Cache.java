/*
 * Keeps items in a map by key alongside a recency index: stamps maps each key to its current
 * CacheKey, and order holds those stamps in a TreeSet whose first element is the next one evicted.
 * get, load and touch keep the three collections in step, and evict removes a key from all three
 * before telling the item. cleanup is the reaper's work, scheduled by start as a CleanupTask on a
 * Timer; setReapCycle has to be called before start for any reaper to run. Every method that
 * changes the collections is synchronized on the cache.
 */
package com.cyvotia.app383984.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Keyed cache of CacheItems. Entries live for the default TTL after their last use (no expiry when
 * the TTL is zero or less); each reap cycle drops expired entries and then the least recently used
 * ones while the items' total size exceeds the capacity in bytes. An evicted item is told through
 * onRemove to delete its files.
 */
public class Cache {
    protected Context context;

    /**
     * Key to CacheEntry; every key here has exactly one stamp in stamps and order, which lets
     * cleanup look entries up without a null check.
     */
    private final Map entries;
    /**
     * Needed because touch makes a new stamp on every use; the old one must be found here to
     * remove it from order.
     */
    private final Map stamps = new HashMap();
    private final TreeSet order = new TreeSet();
    private final int maxCount;

    private ItemLoader itemLoader;
    /**
     * The -1 defaults mean no expiry, no byte limit and no reaper until the setters are called.
     */
    private long defaultTTL = -1L;
    private long maxCapacityBytes = -1L;
    private long reapCycle = -1L;
    /**
     * Non-null only while a reaper is scheduled.
     */
    private Timer timer;

    /**
     * A maxCount of zero or less leaves the number of entries unlimited.
     */
    public Cache(Context context, int initialCapacity, int maxCount) {
        this.context = context;
        // A negative capacity would make HashMap throw, so it is raised to at least 1.
        this.entries = new HashMap(Math.max(initialCapacity, 1));
        this.maxCount = maxCount;
    }

    public void initialize(Context c) {
        this.context = c;
    }

    /**
     * Returns the cached item, or one the ItemLoader creates for a missing key and load accepts;
     * null otherwise.
     */
    public synchronized CacheItem get(Comparable key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        // An expired hit is evicted at once, so the loader below can supply a fresh item for the
        // same key.
        if (entry != null && isExpired(entry, System.currentTimeMillis())) {
            evict(key);
            entry = null;
        }
        if (entry != null) {
            touch(key, entry);
            return entry.getValue();
        }
        if (itemLoader != null) {
            CacheItem item = itemLoader.lookup(key);
            // The loaded item is returned only when load accepts it; an override of load that
            // rejects it makes get return null.
            if (item != null && load(key, item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Hook every item passes on its way into the cache; this one adds it and returns true.
     */
    public synchronized boolean load(Comparable key, CacheItem item) {
        // The old stamp goes first so order never holds two stamps for one key; a replaced entry
        // is overwritten by put without onRemove being called.
        CacheKey old = (CacheKey) stamps.remove(key);
        if (old != null) {
            order.remove(old);
        }
        // Example: a TTL of 60000 touched at now = 1000 gives expiresAt 61000; a TTL of zero or
        // less gives Long.MAX_VALUE, for which touch leaves expiresAt as it is.
        long lifetime = defaultTTL > 0 ? defaultTTL : Long.MAX_VALUE;
        CacheEntry entry = new CacheEntry(this, item, key, lifetime);
        entries.put(key, entry);
        touch(key, entry);
        // The entry just loaded has the newest stamp, so the oldest ones are evicted until the
        // count is back at maxCount.
        while (maxCount > 0 && entries.size() > maxCount) {
            evict(((CacheKey) order.first()).key);
        }
        return true;
    }

    public final void put(Comparable key, CacheItem item) {
        load(key, item);
    }

    public synchronized void clear() {
        entries.clear();
        stamps.clear();
        order.clear();
    }

    /**
     * Returns a copy, so callers may change the cache while going through it.
     */
    public synchronized Set getKeys() {
        return new HashSet(entries.keySet());
    }

    public synchronized void cleanup() {
        long now = System.currentTimeMillis();
        // Walks a copy, because evict removes stamps from order during the loop.
        for (Object o : new ArrayList(order)) {
            Comparable key = ((CacheKey) o).key;
            if (isExpired((CacheEntry) entries.get(key), now)) {
                evict(key);
            }
        }
        // Sizes are measured with the context, so the byte limit is skipped while there is none.
        if (maxCapacityBytes > 0 && context != null) {
            long total = 0;
            for (Iterator i = entries.values().iterator(); i.hasNext();) {
                total += ((CacheEntry) i.next()).getValue().getSize(context);
            }
            // The total is summed once and reduced as entries go. Example: capacity 100 and sizes
            // 60 then 50, oldest first, give 110; evicting the 60 leaves 50 and the loop stops.
            while (total > maxCapacityBytes && !order.isEmpty()) {
                Comparable key = ((CacheKey) order.first()).key;
                total -= ((CacheEntry) entries.get(key)).getValue().getSize(context);
                evict(key);
            }
        }
    }

    public final void setItemLoader(ItemLoader loader) {
        this.itemLoader = loader;
    }

    /**
     * (Re)starts the reaper, which runs cleanup every reap cycle; none runs while the cycle is
     * zero or less.
     */
    public synchronized void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (reapCycle > 0) {
            // A daemon thread does not keep the process alive; the first cleanup runs one cycle
            // after start, then once every cycle.
            timer = new Timer("CacheReaper", true);
            timer.schedule(new CleanupTask(this), reapCycle, reapCycle);
        }
    }

    /**
     * Starts the reaper unless it is already running.
     */
    public synchronized void resume() {
        if (timer == null) {
            start();
        }
    }

    public final void setReapCycle(long reapCycle) {
        this.reapCycle = reapCycle;
    }

    public final void setDefaultTTL(long ttl) {
        this.defaultTTL = ttl;
    }

    public final void setMaxCapacityBytes(long bytes) {
        this.maxCapacityBytes = bytes;
    }

    private boolean isExpired(CacheEntry entry, long now) {
        // True either when evict has flagged the entry or when its time has passed.
        return entry.isExpired() || now > entry.getExpiresAt();
    }

    /**
     * Marks the entry used now: it moves to the newest end of the order and its lifetime starts
     * again.
     */
    private void touch(Comparable key, CacheEntry entry) {
        long now = System.currentTimeMillis();
        CacheKey old = (CacheKey) stamps.get(key);
        if (old != null) {
            order.remove(old);
        }
        CacheKey stamp = new CacheKey(this, key, now);
        stamps.put(key, stamp);
        order.add(stamp);
        // Guards against overflow: with lifetime Long.MAX_VALUE, now + lifetime would wrap to a
        // negative time.
        if (entry.lifetime < Long.MAX_VALUE - now) {
            entry.expiresAt = now + entry.lifetime;
        }
    }

    private void evict(Comparable key) {
        CacheKey stamp = (CacheKey) stamps.remove(key);
        if (stamp != null) {
            order.remove(stamp);
        }
        CacheEntry entry = (CacheEntry) entries.remove(key);
        if (entry != null) {
            // Flagged first, so anyone still holding this entry sees it as expired.
            entry.setExpired(true);
            entry.getValue().onRemove(context, true);
        }
    }
}
