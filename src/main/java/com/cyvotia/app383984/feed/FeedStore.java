/*
 * Supplies the database side of FeedSyncer for one feed. getLocalItems lists the URLs of entities
 * linked to the feed, and getRemoteItems lists which of the given entities already exist by URL.
 * insertItems runs EntityCreateTask and updateItems runs MarkReadTask, each in its own
 * transaction. The feed and the two DAOs are package-visible so those tasks can reach them.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.database.DatabaseUtils;

import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.app383984.data.FeedSyncer;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Feed entry database sync for use with FeedSyncer
 */

public final class FeedStore extends FeedSyncer {
    Feed feed;
    Dao entityDao;
    Dao feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;
    private TransactionManager transactionManager;

    private static final String[] NO_ARGS = new String[0];

    public FeedStore(Context context, Feed feed) throws SQLException {
        helper = DbHelperHolder.getInstance().getHelper(context);

        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);

        this.feed = feed;

        transactionManager = new TransactionManager(helper.getConnectionSource());
    }

    @Override
    public final Collection getLocalItems() {
        GenericRawResults results = null;
        Set<String> entries = null;
        try {
            // The join goes through FeedEntity, the table that links entities to feeds by entity
            // url.
            String query = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";

            results = entityDao.queryRaw(query, String.valueOf(feed.getId()));
            entries = new TreeSet<String>();

            // The TreeSet drops duplicate URLs, so an entity linked twice to the feed appears
            // once. On a query failure, null is returned instead.
            for (String[] s : (List<String[]>) results.getResults()) {
                entries.add(s[0]);
            }

        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        } finally {
            try {
                if (results != null)
                    results.close();
            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            }
        }

        return entries;
    }

    @Override
    public final Collection getRemoteItems(Collection value) {
        GenericRawResults results = null;
        Set<String> entries = null;
        try {
            // Null or empty input returns null rather than an empty set, so callers must check for
            // null.
            if (value != null && value.size() > 0) {

                StringBuilder sb = new StringBuilder();
                sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                int count = 0;

                for (Iterator it = value.iterator(); it.hasNext(); count++) {
                    Entity entity = (Entity) it.next();
                    if (count > 0)
                        sb.append(",");
                    // Each URL is quoted and escaped with sqlEscapeString because the IN list is
                    // built as text. For example, two entities with urls a and b give IN
                    // ('a','b').
                    sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(entity.getUrl())));
                }
                sb.append(")");

                // No bound arguments are needed, since every value is already inlined in the query
                // text.
                results = entityDao.queryRaw(sb.toString(), NO_ARGS);

                entries = new TreeSet<String>();

                for (String[] s : (List<String[]>) results.getResults()) {
                    entries.add(s[0]);
                }
            }
        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        } finally {
            try {
                if (results != null)
                    results.close();
            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            }
        }

        return entries;
    }

    @Override
    public final int insertItems(Collection value) {
        if (value != null) {
            try {
                // All inserts share one transaction, so an exception from any insert rolls back
                // the batch and 0 is returned.
                return (Integer) transactionManager.callInTransaction(new EntityCreateTask(this, value));
            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            }
        }

        return 0;
    }

    @Override
    public final int updateItems(Collection value) {
        if (value != null) {
            try {
                // Here value must hold URL strings, not entities, because MarkReadTask casts each
                // element to String.
                return (Integer)transactionManager.callInTransaction(new MarkReadTask(this, value));
            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            }
        }

        return 0;
    }
}
