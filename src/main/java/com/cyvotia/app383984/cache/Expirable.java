/*
 * Lets an object report through isActive whether it is still active.
 */
package com.cyvotia.app383984.cache;

public interface Expirable {
    public boolean isActive();
}
