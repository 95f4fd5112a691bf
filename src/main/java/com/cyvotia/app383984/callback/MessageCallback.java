/*
 * Callback receiving a single string message; ResultCallback extends it.
 */
package com.cyvotia.app383984.callback;

public interface MessageCallback {
    void onMessage(String s);
}
