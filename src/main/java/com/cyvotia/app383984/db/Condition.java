/*
 * Comparison names that a dependency's condition attribute must match, case-sensitively.
 */
package com.cyvotia.app383984.db;

public enum Condition {
	equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists
}
