/*
 * Serves feeds and entries from the local store through FeedLoader, and starts background loads
 * with FeedLoadTask. A lookup failure is reported and gives a null result. Only one load task is
 * tracked, so starting a new load or calling refresh cancels the previous one.
 */
package com.cyvotia.app383984.data;

import android.content.Context;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.FeedLoader;
import com.cyvotia.app383984.feed.FeedService;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.error.ErrorReporter;

import java.sql.SQLException;

/**
 * Feed repository implementation.
 */
public final class FeedRepository implements FeedService {
    private FeedLoadTask loader;
    private Context context;

    public FeedRepository(Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(String feedUrl) {
        Feed feed = null;
        try {
            feed = queryFeed(feedUrl, false);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        return feed;
    }

    @Override
    public final Feed getCachedFeed(String feedUrl) {
        Feed feed = null;
        try {
            feed = queryFeed(feedUrl, true);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        return feed;
    }

    @Override
    public final Entity findEntry(String feedUrl, String entryUrl) {
        Entity entity = null;
        try {
            // Searches by entry URL alone; feedUrl plays no part.
            entity = FeedLoader.findEntityByUrl(entryUrl);
        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        }
        return entity;
    }

    @Override
    public final void loadFeed(String feedUrl, ResultCallback callback) {
        // Cancels and forgets the previous task before starting the new one.
        if (this.loader != null) {
            refresh();
        }
        this.loader = new FeedLoadTask(this, this.context, callback);
        this.loader.execute(new String[]{feedUrl});
    }

    /**
     * Shared with FeedLoadTask. When skipEntries is true the feed comes back without its entries
     * being queried, and an unknown URL yields null.
     */
    static Feed queryFeed(String url, boolean skipEntries) throws SQLException {
        Feed feed = FeedLoader.findFeedByUrl(url);
        if (feed != null && !skipEntries) {
            feed.setEntries(FeedLoader.queryEntries(feed));
        }
        return feed;
    }

    @Override
    public final void refresh() {
        if (this.loader != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask does not run
            // onPostExecute.
            this.loader.cancel(true);
            this.loader = null;
        }
    }
}
