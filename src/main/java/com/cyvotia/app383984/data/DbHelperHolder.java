/*
 * Keeps one lazily opened OrmLite database helper, created on the first getHelper call from a
 * settable factory. close drops it, so the next getHelper opens a new one.
 */
package com.cyvotia.app383984.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Class that holds database helper.
 */
public final class DbHelperHolder {
    private static final DbHelperHolder INSTANCE = new DbHelperHolder();
    private SqliteOpenHelperFactory factory;
    /**
     * Volatile, so the unlocked null check in getHelper sees a helper fully published by another
     * thread.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;

    private DbHelperHolder() {
    }

    public static final DbHelperHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Matters only while no helper exists; after that getHelper keeps returning the existing
     * helper.
     */
    public final void setFactory(SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (this.helper == null) {
            synchronized (this) {
                if (this.helper == null) {
                    // Falls back to ClassNameProvidedOpenHelperFactory when no factory was set.
                    if (this.factory == null) {
                        this.factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    this.helper = this.factory.getHelper(context);
                }
            }
        }
        return this.helper;
    }

    public final void close() {
        synchronized (this) {
            if (this.helper != null) {
                try {
                    // A NullPointerException from close is ignored, so the reference is still
                    // cleared.
                    this.helper.close();
                } catch (NullPointerException e) {
                }
                this.helper = null;
            }
        }
    }
}
