/*
 * Purges old feed entries on a background thread through FeedEntryPurger, limited by max.entries
 * (100 by default); an SQLException is reported, not thrown.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.error.ErrorReporter;

import java.sql.SQLException;

public final class FeedTrimTask extends AsyncTask<Context, Void, Void> {

    @Override protected Void doInBackground(Context... params) {
        return trimEntries(params);
    }

    private static Void trimEntries(Context... params) {
        try {
            // execute must be given a Context as its first argument.
            new FeedEntryPurger(params[0]).purgeOldEntries(AppManager.getInstance().getConfigService().getConfigManager().getIntOr("max.entries", 100));
        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        }
        return null;
    }
}
