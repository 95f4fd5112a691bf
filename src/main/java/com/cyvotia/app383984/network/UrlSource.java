/*
 * Supplies the url that DataLoader.load downloads and logs on failure.
 */
package com.cyvotia.app383984.network;

public interface UrlSource {

    public String getUrl();

}
