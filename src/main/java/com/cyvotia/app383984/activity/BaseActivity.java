/*
 * Base screen that drops the title bar for every subclass. It holds one Handler built with this
 * activity and exposed through getHandler. onMessage is a hook that subclasses override.
 */
package com.cyvotia.app383984.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {

    private Handler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses call setContentView, because each of them calls super.onCreate
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void onMessage(Message message) {
        // do nothing
    }

    public final Handler getHandler() {
        return handler;
    }
}
