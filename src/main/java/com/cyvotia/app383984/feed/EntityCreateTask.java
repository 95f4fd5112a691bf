/*
 * Inserts a batch of entities for a FeedStore inside the transaction that FeedStore.insertItems
 * opens. Each entity is stamped with a creation date and linked to the store's feed through a new
 * FeedEntity row. The call returns how many entities had both inserts report exactly one row.
 */
package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class EntityCreateTask implements Callable {
    private Collection entities;
    private FeedStore owner;

    EntityCreateTask(FeedStore feedStore, Collection value) {
        owner = feedStore;
        entities = value;
    }

    @Override
    public final Object call() throws SQLException {
        int count = 0;

        for (Iterator i = entities.iterator(); i.hasNext();) {
            Entity e = (Entity)i.next();

            e.setDateCreated(new Date());

            // An insert that reports a count other than one does not stop the loop. That entity is
            // just left out of the count.
            boolean result = owner.entityDao.create(e) == 1;

            FeedEntity ie = new FeedEntity();

            ie.setFeed(owner.feed);
            ie.setEntity(e);

            result &= owner.feedEntityDao.create(ie) == 1;

            if (result)
                count++;
        }

        return Integer.valueOf(count);
    }
}
