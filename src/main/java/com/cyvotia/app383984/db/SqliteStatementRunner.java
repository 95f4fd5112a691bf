/*
 * Backs the script executor with an SQLite database. Dependency queries run through rawQuery,
 * while inserts and updates compile to a statement that is executed once and then closed.
 */
package com.cyvotia.app383984.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementRunner extends AssetScriptExecutor {
	
	private SQLiteDatabase database;
	
	public SqliteStatementRunner(SQLiteDatabase database, String assetPath) {
		super(assetPath);
		this.database = database;
	}

	@Override
	public final QueryResult query(String script) {
		Cursor cursor = database.rawQuery(script, null);
		// The cursor stays open inside CursorResult, and ScriptExecutor closes it after evaluating
		// the dependency.
		return new CursorResult(cursor);
	}

	@Override
	public final void executeInsert(String script) {
		SQLiteStatement statement = database.compileStatement(script);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
		
	}

	@Override
	public final void executeUpdate(String script) {
		SQLiteStatement statement = database.compileStatement(script);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
}
