/*
 * Supplies the cache item for a given key, as an implementation decides.
 */
package com.cyvotia.app383984.cache;

public interface ItemLoader {
    public CacheItem lookup(Comparable comparable);
}
