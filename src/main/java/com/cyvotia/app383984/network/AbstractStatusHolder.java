/*
 * Stores the status for StatusHolder types. It starts at 0x10000000, which fails DataLoader's
 * parse check.
 */
package com.cyvotia.app383984.network;

public abstract class AbstractStatusHolder implements StatusHolder {

    private int status;

    public AbstractStatusHolder() {
        status = 0x10000000;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
