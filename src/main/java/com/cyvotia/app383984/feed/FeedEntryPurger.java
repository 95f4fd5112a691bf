package com.cyvotia.app383984.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class FeedEntryPurger {
    private OrmLiteSqliteOpenHelper helper;
    private TransactionManager transactionManager;
    Dao entityDao;
    Dao feedEntityDao;

    public FeedEntryPurger(Context context) throws SQLException {
        helper = DbHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        transactionManager = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Deletes status-1 entries beyond the first maxItems the cursor returns. For example, with
     * maxItems 3 and 5 such rows, rows at cursor positions 3 and 4 are collected. The query has no
     * ORDER BY, so SQLite's return order decides which rows are kept.
     */
    public final int purgeOldEntries(int maxItems) throws SQLException {
        int count = 0;
        Cursor cursor = null;
        Set urls = null;

        try {
            cursor = helper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[] {
                    String.valueOf(1)
            });

            // With fewer than maxItems status-1 rows, nothing is purged and 0 is returned.
            if (cursor.getCount() >= maxItems) {
                // pos follows the cursor, which starts before the first row
                int pos = -1;

                // move cursor to the first "old" entry
                while (pos < maxItems && cursor.moveToNext()) {
                    pos++;
                }

                if (!cursor.isAfterLast()) { // actually need to cull off the rest
                    urls = new HashSet();

                    do {
                        urls.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

            // The read cursor is closed before the write transaction starts. The finally block
            // only handles exceptions from the query and scan.
            cursor.close();
            cursor = null;

            if (urls != null && urls.size() > 0)
                count = (Integer) transactionManager.callInTransaction(new PurgeEntriesTask(this, urls));
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return count;
    }
}
