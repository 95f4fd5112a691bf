/*
 * Wraps a cached item with its key and an absolute expiry time computed once at construction. It
 * also holds an expired flag that callers may set later. Equality, hashing and text all delegate
 * to the wrapped item.
 */
package com.cyvotia.app383984.cache;

final class CacheEntry {
    private boolean expired;
    private Cache owner;
    private CacheItem value;
    private Comparable key;
    long lifetime;
    long expiresAt;

    public CacheEntry(Cache cache, CacheItem value, Comparable comparable,
            long expiresIn) {
        this.owner = cache;
        this.expired = false;
        this.value = value;
        this.key = comparable;
        this.lifetime = expiresIn;
        // A lifetime of zero or less marks the entry expired at once and leaves expiresAt at its
        // default of 0.
        if (expiresIn <= 0) {
            this.expired = true;
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Avoids long overflow: a lifetime of 5000 at time T gives an expiry of T+5000, but a
        // lifetime too large to add to the current time is stored as the expiry itself.
        if (this.lifetime < Long.MAX_VALUE - currentTime) {
            this.expiresAt = currentTime + this.lifetime;
        } else {
            // adding the current time would overflow
            this.expiresAt = this.lifetime;
        }
    }

    /**
     * @return the expiresAt
     */
    public final long getExpiresAt() {
        return this.expiresAt;
    }

    /**
     * @return the lifeTime
     */
    public final long getLifetime() {
        return this.lifetime;
    }

    /**
     * @return the value
     */
    public final CacheItem getValue() {
        return this.value;
    }

    /**
     * @return the key
     */
    public final Comparable getKey() {
        return this.key;
    }

    @Override
    public final boolean equals(Object obj) {
        return this.value.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.value.toString();
    }

    public final boolean isExpired() {
        return this.expired;
    }

    public final void setExpired(boolean expired) {
        this.expired = expired;
    }
}
