/*
 * Sets status 1 and a modified date on each stored entity whose URL is in the collection, inside
 * the transaction FeedStore.updateItems opens. It returns how many updates changed exactly one
 * row. FeedLoader.queryEntries leaves status-1 entities out, and FeedEntryPurger selects them.
 */
package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class MarkReadTask implements Callable {
    private Collection urls;
    private FeedStore owner;

    MarkReadTask(FeedStore feedStore, Collection value) {
        owner = feedStore;
        urls = value;
    }


    @Override
    public final Object call() throws SQLException {
        int result = 0;

        for (Iterator i = urls.iterator(); i.hasNext();) {
            String url = (String)i.next();

            // URLs with no stored entity are skipped and not counted.
            Entity entity = ((Entity)owner.entityDao.queryForId(url));
            boolean success = false;

            if (entity != null) {
                entity.setStatus(1);
                entity.setDateModified(new Date());

                success = owner.entityDao.update(entity) == 1;
            }

            if (success)
                result++;
        }

        return Integer.valueOf(result);
    }
}
