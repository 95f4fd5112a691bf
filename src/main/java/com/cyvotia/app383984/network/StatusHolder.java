/*
 * Lets DataLoader read and overwrite an integer status on each response.
 */
package com.cyvotia.app383984.network;

public interface StatusHolder {

    public void setStatus(int status);

    public int getStatus();

}
