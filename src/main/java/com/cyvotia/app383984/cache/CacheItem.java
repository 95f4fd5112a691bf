package com.cyvotia.app383984.cache;

import android.content.Context;

/**
 * An item the cache holds, reporting its size and whether it is cached or stored.
 */
public interface CacheItem {
    public boolean isCached(Context context);

    public boolean isStored(Context context);

    public long getSize(Context context);

    public boolean onRemove(Context context, boolean deleteFiles);

    public Comparable getKey();
}
