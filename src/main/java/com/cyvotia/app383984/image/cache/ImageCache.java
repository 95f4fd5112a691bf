/*
 * Queued cache of images keyed by URL string, with capacities, TTL and reap cycle read from
 * ConfigProperties. load binds each ImageCacheRef to this cache before delegating. That binding is
 * how a ref reaches the BitmapDecoder set through setBitmapLoader when it loads from its provider.
 */
package com.cyvotia.app383984.image.cache;

import android.content.Context;

import com.cyvotia.app383984.util.StorageUtils;
import com.cyvotia.app383984.cache.CacheItem;
import com.cyvotia.app383984.cache.load.QueuedCache;
import com.cyvotia.app383984.image.decode.BitmapDecoder;
import com.cyvotia.app383984.config.ConfigProperties;

public final class ImageCache extends QueuedCache {
    private BitmapDecoder bitmapLoader;

    public ImageCache(Context context) {
        // Initial and maximum capacity fall back to 1 and 200.
        super(context, ConfigProperties.getInstance().getIntOr("image.cache.initialCapacity", 1),
              ConfigProperties.getInstance().getIntOr("image.cache.maxCapacity", 200));
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        setDefaultTTL(ConfigProperties.getInstance().getLongOr("image.cache.defaultTTL", 600000L));
        // The byte limit comes from a different key when external storage is mounted. Both keys
        // fall back to 5242880 bytes (5 × 1024 × 1024).
        if (StorageUtils.isExternalStorageMounted())
            setMaxCapacityBytes(ConfigProperties.getInstance().getLongOr("image.cache.maxSDCapacityBytes", 5242880L));
        else {
            setMaxCapacityBytes(ConfigProperties.getInstance().getLongOr("image.cache.maxCapacityBytes", 5242880L));
        }
        setReapCycle(ConfigProperties.getInstance().getLongOr("image.cache.reapCycle", 60000L));
    }

    @Override
    public final boolean load(Comparable key, CacheItem item) {
        // key must be a String and item an ImageCacheRef, or these casts throw ClassCastException.
        String url = (String) key;
        ImageCacheRef ref = (ImageCacheRef) item;
        ref.setProvider(this);
        return super.load(url, ref);
    }

    public final BitmapDecoder getBitmapLoader() {
        return this.bitmapLoader;
    }

    public final void setBitmapLoader(BitmapDecoder bitmapDecoder) {
        this.bitmapLoader = bitmapDecoder;
    }
}
