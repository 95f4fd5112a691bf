/*
 * Reports load errors and asks the owning activity to refresh after an image update; onMessage and
 * onSuccess do nothing.
 */
package com.cyvotia.app383984.image.callback;

import android.content.Context;

import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;

public final class ImageLoadCallback implements ResultCallback {
    private Context context;

    public ImageLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onError(Exception exception, Integer result) {
        ErrorReporter.reportException(exception);

    }

    @Override
    public final void onMessage(String message) {

    }

    @Override
    public final void onSuccess(Object cachedObject, Integer result) {

    }

    @Override
    public final void onUpdate(Object cachedObject, Integer result) {
        // A context that is not a BaseActivity gets no 10004 message; when it is one, the message
        // goes out whatever the result value.
        if ((this.context instanceof BaseActivity))
            ((BaseActivity) this.context).getHandler().sendEmptyMessage(10004);
    }
}
