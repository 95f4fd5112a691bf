/*
 * Adapts a ResultCallback so that results delivered as CacheFeedRef entries reach the wrapped
 * callback as their Feed, while messages and errors pass through unchanged.
 */
package com.cyvotia.app383984.feed.cache;

import com.cyvotia.app383984.callback.ResultCallback;

final class FeedCallbackAdapter implements ResultCallback {

	private FeedCache feedCache;

	private ResultCallback callback;

	FeedCallbackAdapter(FeedCache feedCache, ResultCallback callback) {
		super();
		this.feedCache = feedCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result, Integer status) {
		// The cast assumes the cache reports its CacheFeedRef as the result, and the Feed passed
		// on is null if the entry holds none.
		CacheFeedRef feedRef = (CacheFeedRef) result;
		callback.onSuccess(feedRef.getFeed(), status);
	}

	@Override
	public final void onUpdate(Object result, Integer status) {
		CacheFeedRef feedRef = (CacheFeedRef) result;
		callback.onUpdate(feedRef.getFeed(), status);
	}

	@Override
	public final void onMessage(String message) {
		callback.onMessage(message);
	}

	@Override
	public final void onError(Exception exception, Integer status) {
		callback.onError(exception, status);
	}

}
