/*
 * Callback an ad provider calls once its ad view can be shown.
 */
package com.cyvotia.app383984.ads;

public interface AdLoadListener {
    public void onLoaded();
}
