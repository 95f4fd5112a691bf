/*
 * Loads one feed on a background thread, using the stored copy when present and otherwise fetching
 * it over the network if the device is online. Intermediate results reach the callback's onUpdate
 * from the worker thread. onPostExecute then reports success or a stored error, based on the
 * masked status code.
 */
package com.cyvotia.app383984.data;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.FeedLoader;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.parser.FeedParseResult;

/**
 * Async task for loading feed.
 */
final class FeedLoadTask extends AsyncTask {
    private Feed feed;
    /**
     * Set by the catch block, or by TaskCallback when the fetch reports an error; checked before
     * an update is sent and again in onPostExecute.
     */
    Exception error;
    ResultCallback callback;
    private Context context;
    private FeedRepository owner;

    @Override
    protected final Object doInBackground(Object[] params) {
        FeedParseResult parseResult = null;
        // Default result, kept when the loader returns null; a stored feed counts as loaded.
        int result = 268435457;
        try {
            this.feed = FeedRepository.queryFeed(((String[]) params)[0], false);
            if (this.feed == null) {
                if (HttpStatusUtil.isOnline(this.context)) {
                    // The relay callback exists only when there is a caller callback, because its
                    // onMessage forwards to that callback.
                    TaskCallback taskCallback = null;
                    if (this.callback != null) {
                        taskCallback = new TaskCallback(this);
                    }
                    parseResult = FeedLoader.getInstance().fetchFeed(this.context, ((String[]) params)[0], taskCallback);
                    if (parseResult != null) {
                        result = parseResult.getStatus();
                    }
                } else {
                    result = 268439824;
                }
            } else {
                result = 16777216;
            }
            if (this.callback != null) {
                if (this.feed != null) {
                    this.callback.onUpdate(this.feed, 16777216);
                } else if (parseResult != null) {
                    this.feed = parseResult.getFeed();
                    if (this.feed != null) {
                        this.callback.onUpdate(this.feed, 16777216);
                    } else if (this.error == null) {
                        this.callback.onUpdate(null, parseResult.getStatus());
                    }
                } else {
                    this.callback.onUpdate(null, result);
                }
            }
        } catch (Exception e) {
            this.error = e;
        }
        return Integer.valueOf(result);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        // Success means the masked code equals 16777216, and 16777216 itself passes. The default
        // 268435457 and the offline 268439824 both mask to 268435456, so both take this branch.
        if ((num.intValue() & 285212672) != 16777216) {
            // A failure with no stored exception gets no call here, because doInBackground has
            // already sent an onUpdate for it.
            if (this.error != null && this.callback != null) {
                this.callback.onError(this.error, num);
            }
        } else if (this.callback != null) {
            if (this.feed != null) {
                this.callback.onSuccess(this.feed, Integer.valueOf(16777216));
            } else {
                this.callback.onSuccess(null, Integer.valueOf(268435457));
            }
        }
    }

    public FeedLoadTask(FeedRepository feedRepository, Context context, ResultCallback resultCallback) {
        this.owner = feedRepository;
        this.callback = resultCallback;
        this.context = context;
    }
}
