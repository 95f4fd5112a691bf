/*
 * Routes Android Message objects to handlers chosen by the message's what code. initialize builds
 * the table. Codes 10001 and 10004 share one feed adapter, so the load and refresh handlers for
 * the feed view act on the same adapter. Codes 10003 and 10005 share one thumbnail factory in the
 * same way. The rest go to the error, toast and NoInternetHandler handlers. dispatch returns
 * whether a handler took the message.
 */
package com.cyvotia.app383984.services;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.gallery.ThumbnailViewFactory;
import com.cyvotia.app383984.gallery.callback.ContextCallback;
import com.cyvotia.app383984.feed.FeedEntryAdapter;
import com.cyvotia.app383984.feed.messages.ErrorMessageHandler;
import com.cyvotia.app383984.feed.messages.FeedLoadHandler;
import com.cyvotia.app383984.feed.messages.FeedRefreshHandler;
import com.cyvotia.app383984.feed.messages.NoInternetHandler;
import com.cyvotia.app383984.feed.messages.ToastMessageHandler;
import com.cyvotia.app383984.image.callback.ImageLoadCallback;
import com.cyvotia.app383984.messaging.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class MessageDispatcher extends BaseService {
    private Map handlers; // Map<Integer, MessageHandler>

    @Override
    protected final boolean initialize(Context context) {
        // Each initialize replaces the table and builds new adapters, so handlers from an earlier
        // call are dropped.
        handlers = new TreeMap();
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(context);
        ContextCallback contextCallback = new ContextCallback(context);
        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageLoadCallback);
        ThumbnailViewFactory thumbnailFactory = new ThumbnailViewFactory(context, contextCallback);
        this.handlers.put(Integer.valueOf(10001), new FeedLoadHandler(feedAdapter, R.id.feedview));
        this.handlers.put(Integer.valueOf(10003), new FeedLoadHandler(thumbnailFactory, R.id.albumview));
        this.handlers.put(Integer.valueOf(10004), new FeedRefreshHandler(feedAdapter));
        this.handlers.put(Integer.valueOf(10005), new FeedRefreshHandler(thumbnailFactory));
        this.handlers.put(Integer.valueOf(10006), new ErrorMessageHandler());
        this.handlers.put(Integer.valueOf(10007), new ToastMessageHandler());
        this.handlers.put(Integer.valueOf(10008), new NoInternetHandler());
        return true;
    }

    public final boolean dispatch(BaseActivity baseActivity, Message message) {
        if (this.handlers != null) {
            MessageHandler messageHandler = (MessageHandler) this.handlers.get(Integer.valueOf(message.what));
            if (messageHandler != null) {
                messageHandler.handle(baseActivity, message);
                return true;
            }
        }
        // Returns false when initialize has not run or the code has no handler, leaving the
        // message unhandled here.
        return false;
    }
}
