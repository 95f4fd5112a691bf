/*
 * Row-by-row result of a dependency query, read and then closed by ScriptExecutor.
 */
package com.cyvotia.app383984.db;

public abstract class QueryResult {
	
	public abstract boolean hasRow();
	
	public abstract boolean hasColumn(String columnName);

	public abstract boolean getBoolean();
	
	public abstract long getLong();
	
	public abstract void close();
}
