package com.cyvotia.app383984.db;

//Constants for script return type
public enum ReturnType {
	/**
	 * Must match a statement's type attribute exactly, since valueOf is case-sensitive.
	 */
	string, integer, bool
}
