package com.cyvotia.app383984.data;

import com.cyvotia.app383984.callback.MessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Feed syncer. Synchronizes a collection of incoming items with the
 * locally stored items.
 */
public abstract class FeedSyncer {
    /**
     * Synchronizes the given items with the local items.
     *
     * @param collection incoming items.
     * @param callBack   progress callback, may be null.
     * @return sync result.
     */
    public final SyncResult sync(Collection collection, MessageCallback callBack) {
        SyncResult syncResult = new SyncResult();
        Collection remoteItems = getRemoteItems(collection);
        Collection localItems = getLocalItems();
        if (!(localItems == null || remoteItems == null)) {
            // After this, localItems holds only elements that remoteItems does not contain.
            localItems.removeAll(remoteItems);
        }
        // Progress denominator: 8 incoming items and 2 unmatched local ones give 10, so the 5th
        // item reports 50%.
        int size = collection.size() + (localItems == null ? 0 : localItems.size());
        List insertionList = new LinkedList();
        List updateList = new LinkedList();
        if (remoteItems != null && remoteItems.size() > 0) {
            for (Identifiable identifiable : (Collection<Identifiable>) collection) {
                Object identifier = identifiable.getIdentifier();
                // remoteItems holds identifiers, so the item is matched by getIdentifier rather
                // than by itself.
                if (!remoteItems.contains(identifier)) {
                    insertionList.add(identifiable);
                }
                // Once an identifier is removed, a later incoming item with the same identifier is
                // inserted.
                remoteItems.remove(identifier);
                syncResult.processed++;
                reportProgress(syncResult, callBack, size);
            }
            remoteItems.clear();
        } else {
            for (Identifiable item : (Collection<Identifiable>) collection) {
                insertionList.add(item);
                syncResult.processed++;
                reportProgress(syncResult, callBack, size);
            }
        }
        if (localItems != null && localItems.size() > 0) {
            for (Object localItem : localItems) {
                updateList.add(localItem);
                syncResult.processed++;
                reportProgress(syncResult, callBack, size);
            }
        }
        if (insertionList.size() > 0) {
            // added and removed take the subclass return values, not the list sizes.
            syncResult.added = insertItems(insertionList);
        }
        if (updateList.size() > 0) {
            syncResult.removed = updateItems(updateList);
        }
        return syncResult;
    }

    /**
     * Process progress notification.
     *
     * @param syncResult synchronization result.
     * @param callBack   callback.
     * @param itemCount  total item count.
     */
    private static void reportProgress(SyncResult syncResult, MessageCallback callBack, int itemCount) {
        if (callBack != null) {
            StringBuilder sb = new StringBuilder("Updating...");
            // Rounded to a whole percent, so 1 of 3 gives "Updating...33%".
            float f = (float) syncResult.processed / (float) itemCount;
            sb.append(Math.round(100.0f * f)).append("%");
            callBack.onMessage(sb.toString());
        }
    }

    /**
     * Returns the identifiers of the given items that are already known locally.
     *
     * @param collection incoming items.
     * @return identifiers of items that are already present.
     */
    public abstract Collection getRemoteItems(Collection collection);

    /**
     * Returns local entities.
     *
     * @return collection of local entities.
     */
    public abstract Collection getLocalItems();

    /**
     * Inserts specified items.
     *
     * @param collection items to be inserted.
     * @return number of items affected by this operation.
     */
    public abstract int insertItems(Collection collection);

    /**
     * Handles local items that are missing from the synchronized collection.
     *
     * @param collection local items not present in the incoming items.
     * @return number of items affected by this operation.
     */
    public abstract int updateItems(Collection collection);
}
