package com.cyvotia.app383984.gallery.callback;

import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;

/**
 * Notifies the handler of a {@link BaseActivity} when an update arrives, so that the UI can be
 * updated through the activity.
 */
public final class ActivityCallback implements ResultCallback {

	/**
	 * {@link BaseActivity} Object whose handler is notified in {@link #onUpdate}.
	 */
	private BaseActivity activity;

	public ActivityCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, Integer resultId) {

	}

	@Override
	public final void onMessage(String msg) {

	}

	/**
	 * Sends an empty message with code 10002 to the activity's handler.
	 *
	 * @param result   {@link Object} representation of result from the thread execution.
	 * @param resultId Number constant for the result
	 */
	@Override
	public final void onUpdate(Object result, Integer resultId) {
		// Only update events reach the activity; success and message callbacks are ignored. Code
		// 10002 must match what the activity's handler expects.
		this.activity.getHandler().sendEmptyMessage(10002);
	}

	@Override
	public final void onError(Exception error, Integer resultId) {
		ErrorReporter.reportException(error);
	}

}
