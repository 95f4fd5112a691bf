package com.cyvotia.app383984.session;

/**
 * Implementations may throw instead of returning false, so callers must handle both outcomes.
 */
public interface Sender {
	
	/**
	 * Send a given a message or data
	 * @return whether or not the message or process succeeded
	 */
	boolean send() throws Exception;
	
}
