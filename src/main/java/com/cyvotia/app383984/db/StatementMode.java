package com.cyvotia.app383984.db;

//constants for script mode
public enum StatementMode {
	/**
	 * Must match a statement's mode attribute exactly, since valueOf is case-sensitive.
	 */
	select, update, insert
}
