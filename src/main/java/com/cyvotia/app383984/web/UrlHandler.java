package com.cyvotia.app383984.web;

/**
 * A handler for processing respective URI schemes.
 */
public interface UrlHandler
{

	/**
	 * Receives the URL unchanged, in its original case and with any surrounding whitespace.
	 */
	public void handleUrl(String urlString);
}
