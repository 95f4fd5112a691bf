/*
 * Queued cache of feed entries keyed by feed URL, which serves them through the FeedService
 * methods. loadFeed wraps the caller's callback in a FeedCallbackAdapter so listeners receive the
 * Feed instead of the cache entry. load attaches this cache to each CacheFeedRef before the
 * superclass runs it, which gives the entry access to the shared parser. initialize reads TTL,
 * capacity and reap cycle from configuration, and it picks the capacity key by whether external
 * storage is mounted.
 */
package com.cyvotia.app383984.feed.cache;

import android.content.Context;

import com.cyvotia.app383984.util.StorageUtils;
import com.cyvotia.app383984.cache.CacheItem;
import com.cyvotia.app383984.cache.load.QueuedCache;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.parser.DefaultFeedParser;
import com.cyvotia.app383984.feed.FeedService;
import com.cyvotia.app383984.config.ConfigProperties;

/**
 * The class encapsulates behavior of the RSS cache service.
 */
public final class FeedCache extends QueuedCache implements FeedService {

	/**
	 * Config key that CacheFeedRef reads for the maximum age of a cached feed file in
	 * milliseconds, measured from the file's last-modified time.
	 */
	public static final String FEED_MAX_LIFE_TIME = "feed.max.life";

	private static final long FEED_CACHE_MAX_CAPACITY_EXTERNAL = 5 * 1024 * 1024;

	private static final long FEED_CACHE_MAX_CAPACITY = 5 * 1024 * 1024;

	private static final String FEED_CACHE_DEFAULT_TTL = "feed.cache.defaultTTL";

	private static final String FEED_CACHE_MAX_CAPACITY_BYTES = "feed.cache.maxCapacityBytes";

	private static final String FEED_REAP_CYCLE_TIME_PROP_NAME = "feed.cache.reapCycle";

	private static final String FEED_CACHE_MAX_CAPACITY_BYTES_EXTERNAL = "feed.cache.maxSDCapacityBytes";

	/**
	 * Parser shared by all entries through getParser; CacheFeedRef skips provider loading when it
	 * is null.
	 */
	private DefaultFeedParser parser;

	@Override
	public final boolean load(Comparable key, CacheItem referrer) {
		// The cast requires every referrer passed here to be a CacheFeedRef. The cache link is set
		// before super.load so the entry can reach the parser when it loads.
		CacheFeedRef ref = (CacheFeedRef) referrer;
		ref.setFeedCache(this);
		return super.load(key, referrer);
	}

	protected FeedCache() {
		super(null, 0, 0);
	}

	@Override
	protected final boolean isForceLoad() {
		return true;
	}

	public final DefaultFeedParser getParser() {
		return parser;
	}

	@Override
	public final Feed getFeed(String feedUrl) {
		Feed feed = null;
		// Returns null when there is no entry for the URL, or when the entry holds no feed in
		// memory, as after onRemove().
		CacheFeedRef ref = (CacheFeedRef) super.get(feedUrl);
		if (ref != null) {
			feed = ref.getFeed();
		}
		return feed;
	}

	@Override
	public final Feed getCachedFeed(String url) {
		return getFeed(url);
	}

	@Override
	public final Entity findEntry(String path, String url) {
		return getFeed(path).findByUrl(url);
	}

	@Override
	public final void loadFeed(String url, ResultCallback callback) {
		super.load(url, new FeedCallbackAdapter(this, callback));
	}

    @Override
    public final void initialize(Context activity) {
        // The superclass is initialized first, and its settings are then overridden from
        // configuration.
        super.initialize(activity);
        // -1 is the fallback when the key is absent, here and for the reap cycle.
        setDefaultTTL(ConfigProperties.getInstance().getLongOr(FeedCache.FEED_CACHE_DEFAULT_TTL, -1));
        // Both branches default to 5 MB, and only the config key differs.
        if (StorageUtils.isExternalStorageMounted()) {
            setMaxCapacityBytes(ConfigProperties.getInstance().getLongOr(FeedCache.FEED_CACHE_MAX_CAPACITY_BYTES_EXTERNAL,
                    FeedCache.FEED_CACHE_MAX_CAPACITY_EXTERNAL));
        } else {
            setMaxCapacityBytes(ConfigProperties.getInstance().getLongOr(FeedCache.FEED_CACHE_MAX_CAPACITY_BYTES,
                    FeedCache.FEED_CACHE_MAX_CAPACITY));
        }
        setReapCycle(ConfigProperties.getInstance().getLongOr(FeedCache.FEED_REAP_CYCLE_TIME_PROP_NAME, -1));
    }
}
