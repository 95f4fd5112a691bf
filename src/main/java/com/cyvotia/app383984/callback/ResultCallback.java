package com.cyvotia.app383984.callback;

/**
 * Each outcome method also carries the vendor id that the result belongs to.
 */
public interface ResultCallback extends MessageCallback {

    void onSuccess(Object o, Integer vendorId);

    void onError(Exception e, Integer vendorId);

    void onUpdate(Object o, Integer vendorId);
}
