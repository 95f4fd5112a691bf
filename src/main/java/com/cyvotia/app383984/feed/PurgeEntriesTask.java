/*
 * Deletes, for each given URL, the FeedEntity links and then the Entity row, inside the
 * transaction FeedEntryPurger opens. It returns the total number of Entity rows deleted.
 */
package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.FeedEntity;
import com.cyvotia.app383984.services.LogService;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

final class PurgeEntriesTask implements Callable {
    private Set urls;
    private FeedEntryPurger purger;

    PurgeEntriesTask(FeedEntryPurger feedEntryPurger, Set set) {
        purger = feedEntryPurger;
        urls = set;
    }

    @Override
    public final Object call() throws SQLException {
        int purgeCount = 0;
        for (Iterator i = urls.iterator(); i.hasNext();) {
            String s = (String)i.next();
            LogService.getLogger().info("FeedEntryPurger purging entry " + s);
            // Links are removed before the entity, so no FeedEntity row is left pointing at a
            // deleted url. Link deletions are not counted.
            DeleteBuilder<FeedEntity, Integer> feDelQB = purger.feedEntityDao.deleteBuilder();
            feDelQB.where().eq("entity_id", s);
            purger.feedEntityDao.delete(feDelQB.prepare());

            DeleteBuilder<Entity, String> deleteBuilder = purger.entityDao.deleteBuilder();
            deleteBuilder.where().eq("url", s);
            // A URL with no remaining Entity row adds 0, so the returned count can be smaller than
            // the number of URLs.
            int rowsDeleted = purger.entityDao.delete(deleteBuilder.prepare());
            purgeCount += rowsDeleted;
        }

        return Integer.valueOf(purgeCount);
    }
}
