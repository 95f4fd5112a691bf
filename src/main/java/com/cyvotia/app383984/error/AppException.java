/*
 * Checked exception base type; WrappedException extends it to carry a cause.
 */
package com.cyvotia.app383984.error;

public class AppException extends Exception {
	public AppException() {
		super();
	}

	public AppException(Throwable cause) {
		super(cause);
	}

}
