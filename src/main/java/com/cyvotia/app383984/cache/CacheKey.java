/*
 * Sort key pairing an item key with a timestamp, ordered oldest first. Equality and hashing
 * consider only the owning cache and the item key, not the timestamp.
 */
package com.cyvotia.app383984.cache;

final class CacheKey implements Comparable {
    private Cache owner;
    private long timestamp;
    Comparable key;

    CacheKey(Cache cache, Comparable comparable, long timestamp) {
        this.owner = cache;
        this.timestamp = timestamp;
        this.key = comparable;
    }

    @Override
    public final int compareTo(Object obj) {
        CacheKey cacheKey = (CacheKey) obj;
        // Earlier timestamps sort first. On equal timestamps the keys compare in reverse, so with
        // keys "a" and "b" at the same time, "b" sorts before "a".
        if (cacheKey.timestamp > this.timestamp) {
            return -1;
        }
        return cacheKey.timestamp < this.timestamp ? 1 : cacheKey.key.compareTo(this.key);
    }

    @Override
    public final int hashCode() {
        int ownerHash = this.owner.hashCode();
        int keyHash = this.key == null ? 0 : this.key.hashCode();
        // Combines the owner and key hashes the same way equals compares them; a null key adds 0,
        // matching equals treating two null keys as equal.
        return keyHash + (ownerHash + 31) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        if (!this.owner.equals(cacheKey.owner)) {
            return false;
        }
        if (this.key == null) {
            return cacheKey.key == null;
        }
        return this.key.equals(cacheKey.key);
    }

    @Override
    public final String toString() {
        return this.key.toString();
    }
}
