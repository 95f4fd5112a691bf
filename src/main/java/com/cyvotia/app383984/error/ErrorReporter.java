package com.cyvotia.app383984.error;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.logging.Logger;

public final class ErrorReporter {
    /**
     * Tracks the throwable when an error tracker is set, then logs it. Without a logger, the stack
     * trace goes to standard error.
     */
    public static final void reportException(Throwable Exception) {
        if (AppManager.getInstance().getAnalyticsService() != null) {
            AppManager.getInstance().getAnalyticsService().logException(Exception);
        }
        Logger logger = LogService.getLogger();
        if (logger != null) {
            logger.errorException(Exception.getMessage(), Exception);
        } else {
            Exception.printStackTrace();
        }
    }

    /**
     * Unlike reportException, these two call the logger directly, with no null check.
     */
    public static final void logException(String Message, Throwable Exception) {
        LogService.getLogger().warnException(Message, Exception);
    }

    public static final void logWarning(String Message, Throwable Exception) {
        LogService.getLogger().warn(Message + ":" + Exception.getMessage());
    }
}
