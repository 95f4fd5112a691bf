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

        // Any broadcast sets the state to CONNECTED unless airplane mode is on. Actual network
        // availability is not checked here.
        NetworkMonitor monitor = AppManager.getInstance().getNetworkMonitor();

        if (HttpStatusUtil.isAirplaneModeOn(context)) {
            LogService.getLogger().info("Airplane mode on");
            monitor.setState(ConnectionState.AIRPLANE_MODE);
        }
        else {
            monitor.setState(ConnectionState.CONNECTED);
        }


    }
}
