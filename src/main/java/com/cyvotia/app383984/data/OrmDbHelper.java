/*
 * Opens the app's SQLite database through OrmLite and builds or migrates its schema by running
 * statement scripts from the app assets. A failing script is reported rather than thrown, so
 * opening the database still continues.
 */
package com.cyvotia.app383984.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.db.SqliteStatementRunner;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.error.WrappedException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Database helper
 */
public final class OrmDbHelper extends OrmLiteSqliteOpenHelper {
    private Context context;
    private String databaseName;

    /**
     * Creates OrmDbHelper.
     *
     * @param context - context.
     */
    public OrmDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogService.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + this.databaseName);
        SqliteStatementRunner sqliteStatementRunner = new SqliteStatementRunner(database, "db_create.xml");
        try {
            sqliteStatementRunner.executeFromAssets(this.context);
        } catch (WrappedException e) {
            ErrorReporter.reportException(e);
        }
        // With oldVersion 1 and newVersion 0 the check in onUpgrade fails, so this call only logs
        // and db_update.xml does not run on a fresh database.
        onUpgrade(database, connectionSource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogService.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // Any version increase, whatever its size, runs the whole db_update.xml script once; an
        // equal or lower version runs nothing.
        if (newVersion > oldVersion) {
            SqliteStatementRunner sqliteStatementRunner = new SqliteStatementRunner(database, "db_update.xml");
            try {
                sqliteStatementRunner.executeFromAssets(this.context);
            } catch (WrappedException e) {
                ErrorReporter.reportException(e);
            }
        }
    }
}
