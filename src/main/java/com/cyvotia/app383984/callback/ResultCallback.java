package com.cyvotia.app383984.callback;

/**
 * Each outcome method also carries the result code that goes with it.
 */
public interface ResultCallback extends MessageCallback {

    void onSuccess(Object o, Integer resultCode);

    void onError(Exception e, Integer resultCode);

    void onUpdate(Object o, Integer resultCode);
}
