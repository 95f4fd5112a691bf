/*
 * Forwards every message delivered to this Handler to the activity's onMessage, on the looper of
 * the thread that created it.
 */
package com.cyvotia.app383984.activity;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    private BaseActivity activity;

    MessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.onMessage(msg);
    }
}
