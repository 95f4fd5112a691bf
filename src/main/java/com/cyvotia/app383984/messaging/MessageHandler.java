/*
 * Callback that processes an android Message on behalf of a BaseActivity.
 */
package com.cyvotia.app383984.messaging;

import android.os.Message;

import com.cyvotia.app383984.activity.BaseActivity;

public interface MessageHandler {
    void handle(BaseActivity act, Message msg);
}
