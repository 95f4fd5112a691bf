/*
 * Abstract logging contract: a debug-enabled check, five severity methods and warn and error
 * variants carrying a Throwable; AndroidLogger implements it over logcat.
 */
package com.cyvotia.app383984.logging;

public abstract class Logger {

    public abstract boolean isDebugEnabled();
    public abstract void log(String msg);
    public abstract void trace(String msg);
    public abstract void debug(String msg);
    public abstract void info(String msg);
    public abstract void warn(String msg);
    public abstract void error(String msg);
    public abstract void warnException(String msg, Throwable e);
    public abstract void errorException(String msg, Throwable e);

}
