/*
 * A UrlSource that returns the url given at construction, every time.
 */
package com.cyvotia.app383984.network;

public final class FixedUrlSource implements UrlSource {

    private String url;

    public FixedUrlSource(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

}
