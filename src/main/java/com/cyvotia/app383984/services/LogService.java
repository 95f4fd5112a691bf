/*
 * Holds an Android logger and exposes it statically through the component registry; initialize
 * only resets the logger's level.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.logging.AndroidLogger;
import com.cyvotia.app383984.logging.Logger;

public final class LogService extends BaseService {
    /**
     * Created along with the service, so getLogger returns a usable logger even before initialize
     * runs.
     */
    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected final boolean initialize(Context context) {
        if (this.logger != null) {
            this.logger.resetLevel();
        }
        return true;
    }

    /**
     * Assumes the component registered under AppManager.logKey is a LogService.
     */
    public static final Logger getLogger() {
        return ((LogService) AppManager.getInstance().getComponent(AppManager.logKey)).logger;
    }
}
