/*
 * Creates a fresh ImageCacheRef for each URL key, sized from the thumbnail properties and bound to
 * the shared ImageCache.
 */
package com.cyvotia.app383984.image.cache;

import com.cyvotia.app383984.cache.CacheItem;
import com.cyvotia.app383984.cache.ItemLoader;
import com.cyvotia.app383984.config.ConfigProperties;

public final class ImageCacheFactory implements ItemLoader {
    private ImageCache cache;

    public ImageCacheFactory(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public final CacheItem lookup(Comparable key) {

        // A key that is not a String fails this cast.
        String url = (String) key;
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        // The properties are reread on every lookup, falling back to 100 by 100.
        ref.setThumbnailWidth(ConfigProperties.getInstance().getIntOr("image.thumbnail.width", 100));
        ref.setThumbnailHeight(ConfigProperties.getInstance().getIntOr("image.thumbnail.height", 100));
        ref.setProvider(this.cache);
        return ref;
    }

}
