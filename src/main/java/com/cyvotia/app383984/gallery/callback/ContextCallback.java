/*
 * Forwards update notifications to a BaseActivity's handler as message 10005 and reports errors;
 * success and message callbacks do nothing.
 */
package com.cyvotia.app383984.gallery.callback;

import android.content.Context;

import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;

public final class ContextCallback implements ResultCallback {

	private Context context;

	public ContextCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onSuccess(Object result, Integer resultId) {

	}

	@Override
	public final void onUpdate(Object result, Integer resultId) {
		// Other contexts have no handler here, so their updates are dropped.
		if (this.context instanceof BaseActivity) {
			((BaseActivity) this.context).getHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public final void onMessage(String msg) {

	}

	@Override
	public final void onError(Exception error, Integer resultId) {
		ErrorReporter.reportException(error);
	}

}
