/*
 * Loads one feed off the UI thread. doInBackground passes the first URL to FeedLoader.fetchFeed
 * and keeps the parse result in a field. onPostExecute then hands its feed and status to the
 * listener on the UI thread.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.parser.FeedParseResult;

final class FeedLoadTask extends AsyncTask<String, Void, Feed> {

    private FeedLoader manager;
    private ResultCallback listener;
    private FeedParseResult result;
    private Context context;

    public FeedLoadTask(FeedLoader manager, Context context, ResultCallback listener) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    @Override protected Feed doInBackground(String... params) {
        // Only params[0] is used, so execute needs at least one URL.
        result = manager.fetchFeed(context, params[0], listener);
        return result.getFeed();
    }

    @Override protected void onPostExecute(Feed feed) {
        // onSuccess runs whatever status fetchFeed reported, so the listener must check the
        // status.
        if (listener != null)
            listener.onSuccess(feed, Integer.valueOf(result.getStatus()));
    }
}
