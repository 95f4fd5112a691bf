/*
 * Adapts an Android Cursor to QueryResult. It is positioned on the first row when constructed and
 * moves forward one row for each value read.
 */
package com.cyvotia.app383984.db;

import android.database.Cursor;

public final class CursorResult extends QueryResult {
	
	private Cursor cursor;
	private boolean hasRow = false;

	public CursorResult(Cursor cursor) {
		this.cursor = cursor;
		hasRow = cursor.moveToFirst();
	}
	
	public final boolean hasRow() {
		return hasRow;
	}

	public final boolean getBoolean() {
		// Reads the second column (index 1), where only the value 1 counts as true.
		boolean dbResult = cursor.getInt(1) == 1;
		hasRow = cursor.moveToNext();
		return dbResult;
	}

	public final long getLong() {
		long dbResult = cursor.getLong(1);
		hasRow = cursor.moveToNext();
		return dbResult;
	}

	public final boolean hasColumn(String columnName) {
		return cursor.getColumnIndex(columnName) >= 0;
	}

	public final void close() {
		cursor.close();
		
	}
}
