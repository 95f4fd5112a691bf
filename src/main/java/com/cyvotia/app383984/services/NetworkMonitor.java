/*
 * Tracks a connection state that starts as connected. initialize only tells airplane mode apart
 * from connected; any other state arrives through setState.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.util.HttpStatusUtil;

public final class NetworkMonitor extends BaseService {
    /**
     * Stays CONNECTED until initialize or setState runs.
     */
    private ConnectionState state = ConnectionState.CONNECTED;

    @Override
    protected final boolean initialize(Context context) {
        if (HttpStatusUtil.isAirplaneModeOn(context)) {
            this.state = ConnectionState.AIRPLANE_MODE;
        } else {
            this.state = ConnectionState.CONNECTED;
        }
        return true;
    }

    public final ConnectionState getState() {
        return this.state;
    }

    public final void setState(ConnectionState connectionState) {
        this.state = connectionState;
    }
}
