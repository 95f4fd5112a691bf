package com.cyvotia.app383984.services;

public enum ConnectionState
{
	/**
	 * Three states exist; a switch over them needs no other case.
	 */
	CONNECTED,
	AIRPLANE_MODE,
	DISCONNECTED,
}
