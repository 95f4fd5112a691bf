/*
 * Lets ORMLite's OpenHelperManager build the app's database helper, taking the name and version
 * from the database service on each call.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.data.OrmDbHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements SqliteOpenHelperFactory {
    private DatabaseService databaseService;

    DbHelperFactory(DatabaseService databaseService) {
        this.databaseService = databaseService;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Those two fields must be set before the first helper is requested.
        return new OrmDbHelper(context, this.databaseService.dbName, this.databaseService.dbVersion);
    }
}
