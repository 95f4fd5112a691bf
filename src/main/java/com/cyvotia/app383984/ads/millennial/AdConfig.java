/*
 * Holds the settings MillennialAdProvider passes to the MMAdView constructor: an ad id, an ad
 * type, a refresh interval and a table of extra string parameters.
 */
package com.cyvotia.app383984.ads.millennial;

import java.util.Hashtable;

public final class AdConfig {
    
    private String apid;
    private String adType;
    private int refreshInterval;
    private Hashtable parameters;
    private boolean ready;

    public AdConfig() {
        // No setter exists, so getRefreshInterval always returns -1.
        refreshInterval = -1;
        ready = false;
    }

    public final String getApid() {
        return apid;
    }
    public final void setApid(String apid) {
        this.apid = apid;
    }
    public final String getAdType() {
        return adType;
    }
    public final void setAdType(String adType) {
        this.adType = adType;
    }
    public final int getRefreshInterval() {
        return refreshInterval;
    }
    public final Hashtable getParameters() {
        return parameters;
    }
    /**
     * Keeps the caller's table by reference, so later changes to it show through getParameters.
     */
    public final void setParameters(Hashtable parameters) {
        this.parameters = parameters;
    }

    public final void markReady() {
        ready = true;
    }
}
