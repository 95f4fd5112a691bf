/*
 * Loads feeds into the UI and the database. loadFeed on an activity updates the slider widgets,
 * cancels the earlier FeedLoadCallback kept in currentLoader, and hands a new callback to the feed
 * service; loadAlbum does the same for the album view without cancelling anything. doFetchFeed
 * downloads and parses a feed, creates its Feed row if no row has that URL, and syncs the parsed
 * entries through FeedStore. It then reloads entries from the database, stores the update time,
 * and reports progress, errors and the final update to the callback.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.cache.ResultMessages;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.data.FeedSyncer;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.components.FeedEntity;
import com.cyvotia.app383984.feed.callback.FeedLoadCallback;
import com.cyvotia.app383984.feed.parser.FeedParseResult;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.network.FixedUrlSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {
    /**
     * There is a single shared instance, so currentLoader tracks the one feed load most recently
     * started through it.
     */
    private static final FeedLoader INSTANCE = new FeedLoader();

    private FeedLoadCallback currentLoader;

    public static final FeedLoader getInstance() {
        return INSTANCE;
    }

    public final FeedLoadCallback loadFeed(BaseActivity context, String entityUrl, String section, boolean addToHistory) {
        LogService.getLogger().info("Loading feed [" + entityUrl + "]");

        ((TextView) context.findViewById(R.id.slider_text)).setText("Loading...");

        View refreshView = context.findViewById(R.id.slider_refresh);

        context.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);

        // The previous callback is cancelled and the feed service refreshed before the new load
        // starts, so only the newest callback is left active.
        if (currentLoader != null) {
            currentLoader.cancel();
            AppManager.getInstance().getFeedModule().getFeedService().refresh();
        }

        AppManager.getInstance().getViewService().showViewById(R.id.loaderview);
        currentLoader = new FeedLoadCallback(context, entityUrl, section, R.id.feedview, 10001, 10006, addToHistory);

        AppManager.getInstance().getFeedModule().getFeedService().loadFeed(entityUrl, currentLoader);

        return currentLoader;
    }

    public static void loadAlbum(BaseActivity context, String entityUrl, String section, boolean addToHistory) {

        LogService.getLogger().info("Loading album [" + entityUrl + "]");
        ((TextView) context.findViewById(R.id.slider_text)).setText("Loading...");
        AppManager.getInstance().getViewService().showViewById(R.id.loaderview);
        // Unlike loadFeed, this keeps no reference to the callback and cancels no earlier load.
        FeedLoadCallback callback = new FeedLoadCallback(context, entityUrl, section, R.id.albumview, 10003, 10006, addToHistory);
        AppManager.getInstance().getFeedModule().getFeedService().loadFeed(entityUrl, callback);
    }

    public static Feed findFeedByUrl(String url) throws SQLException {
        Dao<Feed, Integer> feedDao;

        feedDao = getFeedDao();

        QueryBuilder<Feed, Integer> queryBuilder = feedDao.queryBuilder();
        queryBuilder.where().eq("url", url);

        // queryForFirst gives null when no row matches, which doFetchFeed treats as a feed not yet
        // stored.
        return feedDao.queryForFirst(queryBuilder.prepare());
    }

    public static Entity findEntityByUrl(String url) throws SQLException {
        Dao<Entity, String> entityDao;

        entityDao = AppManager.getInstance().getDatabaseService().getHelper().getDao(Entity.class);
        QueryBuilder<Entity, String> queryBuilder = entityDao.queryBuilder();

        queryBuilder.where().eq("url", url);

        return entityDao.queryForFirst(queryBuilder.prepare());
    }

    private static Dao getFeedDao() throws SQLException {
        return AppManager.getInstance().getDatabaseService().getHelper().getDao(Feed.class);
    }

    public static List queryEntries(Feed feed) throws SQLException {

        OrmLiteSqliteOpenHelper helper = AppManager.getInstance().getDatabaseService().getHelper();
        Dao entityDao = helper.getDao(Entity.class);
        Dao feedEntityDao = helper.getDao(FeedEntity.class);

        QueryBuilder<FeedEntity, String> ieBuilder;

        // The subquery selects the entity ids linked to this feed, and entities are matched
        // against it by url, so FeedEntity.entity_id holds entity urls.
        ieBuilder = feedEntityDao.queryBuilder();
        ieBuilder.selectColumns("entity_id");
        ieBuilder.where().eq("feed_id", feed.getId());

        QueryBuilder<Entity, String> ieQuery = entityDao.queryBuilder();

        // Entries with status 1, the status MarkReadTask sets, are excluded. The rest are sorted
        // newest pubdate first.
        ieQuery.where().in("url", ieBuilder).and().ne("status", 1);
        ieQuery.orderBy("pubdate", false);

        return entityDao.query(ieQuery.prepare());
    }

    public final void loadFeed(Context context, String entityUrl, ResultCallback callback) {
        // The work is handed to FeedLoadTask with the URL as its single argument.
        new FeedLoadTask(this, context, callback).execute(new String[] {
                entityUrl
        });
    }


    public final FeedParseResult fetchFeed(Context context, String entityUrl, ResultCallback callback) {
        return doFetchFeed(context, entityUrl, callback);
    }

    static FeedParseResult doFetchFeed(Context context, String entityUrl,
                                      ResultCallback callback) {
        Feed feed = null;
        FeedParseResult result = null;

        try {
            feed = findFeedByUrl(entityUrl);

            FixedUrlSource source = new FixedUrlSource(entityUrl);
            result = (FeedParseResult) AppManager.getInstance().getFeedModule().getFeedProvider().load(source, callback);

            // A status that fails this mask test goes only to onError; nothing is written to the
            // database in that case.
            if ((result.getStatus() & 0x11000000) != 0x01000000) {
                if (callback != null) {
                    callback.onError(new Exception("Feed download failed with result [" + ResultMessages.getResultName(result.getStatus()) + "]"), Integer.valueOf(result.getStatus()));
                }
            } else {
                if (callback != null)
                    callback.onMessage("Saving...");

                Feed newFeed = result.getFeed();
                if (newFeed != null) {

                    // A new Feed row is created from the parsed feed only when no stored feed has
                    // this URL. Otherwise the stored row is kept and only its entries are synced.
                    if (feed == null) {
                        Dao feedDao = AppManager.getInstance().getDatabaseService().getHelper().getDao(Feed.class);
                        feedDao.create(newFeed);

                        feed = newFeed;
                    }

                    // FeedStore supplies the database side of FeedSyncer.sync for this feed.
                    FeedSyncer syncer = new FeedStore(context, feed);
                    List entries = newFeed.getEntries();

                    // from newFeed to DB
                    syncer.sync(entries, callback);
                }

                // Reloading from the database means the feed carries the stored entries without
                // status 1, not just the freshly parsed ones.
                if (feed != null) {
                    List entries = queryEntries(feed);
                    feed.setEntries(entries);
                }

                feed.setLastUpdated(new Date());
                getFeedDao().update(feed);

                if (callback != null) {
                    callback.onUpdate(feed, result.getStatus());
                }
            }

        } catch (SQLException e) {
            // A database failure at any step is reported and passed to the callback, and the
            // method still builds a result below.
            ErrorReporter.reportException(e);

            if (callback != null) {
                callback.onError(e, Integer.valueOf(268439569));
            }
        }

        // A downloaded result is returned with the stored feed attached. Without one, a fresh
        // result with status 268435457 is returned.
        if (result != null)
            result.setFeed(feed);
        else {
            result = new FeedParseResult();
            result.setStatus(268435457);
        }

        return result;
    }
}
