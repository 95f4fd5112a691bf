package com.cyvotia.app383984.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.services.ConnectionState;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.services.NetworkMonitor;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any broadcast sets the state to AIRPLANE_MODE when airplane mode is on, otherwise to
        // CONNECTED or DISCONNECTED by whether the active network is connected.
        NetworkMonitor monitor = AppManager.getInstance().getNetworkMonitor();

        if (HttpStatusUtil.isAirplaneModeOn(context)) {
            LogService.getLogger().info("Airplane mode on");
            monitor.setState(ConnectionState.AIRPLANE_MODE);
        }
        else if (HttpStatusUtil.isOnline(context)) {
            monitor.setState(ConnectionState.CONNECTED);
        }
        else {
            monitor.setState(ConnectionState.DISCONNECTED);
        }


    }
}
