/*
 * Contract for getting feeds and entries from the cache or by URL, loading a feed with a result
 * callback, and refreshing.
 */
package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;

public interface FeedService {
    Feed getCachedFeed(String url);

    Entity findEntry(String feedUrl, String entryGuid);

    Feed getFeed(String feedUrl);

    void loadFeed(String url, ResultCallback listener);

    void refresh();
}
