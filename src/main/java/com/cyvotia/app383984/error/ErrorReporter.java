/*
 * Static helpers that send throwables to analytics and the app log. reportException does both,
 * while the other two only write to the log.
 */
package com.cyvotia.app383984.error;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.logging.Logger;

public final class ErrorReporter {
    /**
     * Analytics is skipped when the service is absent. Without a logger, the stack trace goes to
     * standard error instead.
     */
    public static final void reportException(Throwable throwable) {
        if (AppManager.getInstance().getAnalyticsService() != null) {
            AppManager.getInstance().getAnalyticsService().logException(throwable);
        }
        Logger logger = LogService.getLogger();
        if (logger != null) {
            logger.errorException(throwable.getMessage(), throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    public static final void logException(String message, Throwable throwable) {
        LogService.getLogger().warnException(message, throwable);
    }

    public static final void logWarning(String message, Throwable throwable) {
        // Only the message text is logged, so the stack trace is lost; a null message shows up as
        // "null".
        LogService.getLogger().warn(message + ":" + throwable.getMessage());
    }
}
