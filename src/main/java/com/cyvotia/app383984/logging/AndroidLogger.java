/*
 * Implements Logger by sending each message to android.util.Log under one fixed tag, after
 * comparing a numeric level with each method's threshold: debug, log and trace need level 1, info
 * 2, warn 3 and error 4. log and debug both write at debug priority, trace at verbose.
 */
package com.cyvotia.app383984.logging;

import android.util.Log;

/**
 * Writes every accepted message to logcat under the tag CyvoTia.
 */
public final class AndroidLogger extends Logger {

    // 1 = debug, 2 = info, 3 = warn, 4 = error; messages below this level are dropped
    private int level = 1;

    @Override
    public final boolean isDebugEnabled() {
        return level <= 1;
    }

    @Override
    public final void log(String msg) {
        if (level <= 1) {
            Log.d("CyvoTia", msg);
        }
    }

    @Override
    public final void trace(String msg) {
        if (level <= 1) {
            Log.v("CyvoTia", msg);
        }
    }

    @Override
    public final void debug(String msg) {
        if (level <= 1) {
            Log.d("CyvoTia", msg);
        }
    }

    @Override
    public final void error(String msg) {
        if (level <= 4) {
            Log.e("CyvoTia", msg);
        }
    }

    @Override
    public final void errorException(String msg, Throwable e) {
        if (level <= 4) {
            Log.e("CyvoTia", msg, e);
        }
    }

    @Override
    public final void info(String msg) {
        if (level <= 2) {
            Log.i("CyvoTia", msg);
        }
    }

    @Override
    public final void warn(String msg) {
        if (level <= 3) {
            Log.w("CyvoTia", msg);
        }
    }


    @Override
    public final void warnException(String msg, Throwable e) {
        if (level <= 3) {
            Log.w("CyvoTia", msg, e);
        }
    }

    /**
     * level starts at 1 and only this method writes it, so as the code stands every threshold
     * check passes and all messages reach logcat.
     */
    public final void resetLevel() {
        level = 1;
    }
}
