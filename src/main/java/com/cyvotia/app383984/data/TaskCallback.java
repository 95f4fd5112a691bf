/*
 * Relays a FeedLoadTask's fetch progress: messages go to the task's own callback, errors are
 * stored on the task for onPostExecute, and success and update calls are ignored.
 */
package com.cyvotia.app383984.data;

import com.cyvotia.app383984.callback.ResultCallback;

final class TaskCallback implements ResultCallback {
    private FeedLoadTask owner;

    TaskCallback(FeedLoadTask feedLoadTask) {
        this.owner = feedLoadTask;
    }

    @Override
    public final void onSuccess(Object obj, Integer num) {
    }

    @Override
    public final void onUpdate(Object obj, Integer num) {
    }

    @Override
    public final void onMessage(String str) {
        this.owner.callback.onMessage(str);
    }

    @Override
    public final void onError(Exception exception, Integer num) {
        this.owner.error = exception;
    }
}
