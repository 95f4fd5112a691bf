package com.cyvotia.app383984.cache;

import android.content.Context;

/**
 * An item the cache holds, reporting its size and loading or saving its state through a file.
 */
public interface CacheItem {
    public boolean loadFromFile(Context context);

    public boolean saveToFile(Context context);

    public long getSize(Context context);

    public boolean onRemove(Context context, boolean deleteFiles);

    public Comparable getKey();
}
