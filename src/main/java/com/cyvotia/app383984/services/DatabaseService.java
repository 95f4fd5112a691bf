/*
 * Opens the app's ORMLite database and starts a feed trim task. initialize reads the version and
 * name from config, or builds a random name when randomName is set. It then registers a
 * DbHelperFactory built from this service with DbHelperHolder and asks the holder for a helper.
 * release cancels any trim task, closes the holder, reports failures through ErrorReporter and
 * always clears ORMLite's DAO cache.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.FeedTrimTask;
import com.cyvotia.app383984.util.ByteCoder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseService extends BaseService
{
	int dbVersion;
	String dbName;

	private OrmLiteSqliteOpenHelper dbHelper;
	private FeedTrimTask cleanupTask = null;

	private boolean randomName = false;

	@Override
	protected final boolean initialize(Context context)
	{
		boolean result = true;

		dbVersion = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("db.version", 1);
		if (randomName)
			dbName = ByteCoder.encode(String.valueOf(Math.random()).getBytes());
		else
			dbName = AppManager.getInstance().getConfigService().getConfigManager().getStringOr("db.name", "cyvotia.db");

		// dbVersion and dbName are assigned above, before the factory is built from this service,
		// so both are set by the time getHelper is called.
		DbHelperFactory factory = new DbHelperFactory(this);
		DbHelperHolder.getInstance().setFactory(factory);
		dbHelper = DbHelperHolder.getInstance().getHelper(context);

		if (dbHelper != null && randomName == false)
		{
			// An earlier trim task is cancelled before the field is replaced, so it is not left
			// running unreferenced.
			if (cleanupTask != null)
				cleanupTask.cancel(true);
			cleanupTask = new FeedTrimTask();
			cleanupTask.execute(new Context[] { context });
		}

		// A null helper makes initialize return false, and BaseService then retries on the next
		// restore.
		if (dbHelper == null)
			result = false;

		return result;
	}

	@Override
	public final boolean isReady()
	{
		return false;
	}

	@Override
	protected final void release(Context context) throws IOException
	{
		try
		{
			if (cleanupTask != null)
			{
				cleanupTask.cancel(true);
				cleanupTask = null;
			}
			DbHelperHolder.getInstance().close();
		}
		catch (final Exception e)
		{
			ErrorReporter.reportException(e);
		}
		finally
		{
			// This runs even if closing fails, so DAOs cached against the closed helper are always
			// dropped.
			DaoManager.clearCache();
		}

		super.release(context);
	}

	public final OrmLiteSqliteOpenHelper getHelper()
	{
		return dbHelper;
	}
}
