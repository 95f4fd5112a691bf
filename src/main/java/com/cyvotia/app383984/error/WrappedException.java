/*
 * Final AppException subtype with no state of its own, only constructors.
 */
package com.cyvotia.app383984.error;

public final class WrappedException extends AppException {
    public WrappedException() {
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
