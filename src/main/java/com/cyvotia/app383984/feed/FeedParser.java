package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.feed.components.Feed;

import java.io.InputStream;

public abstract class FeedParser {

    /**
     * Builds a Feed from the stream read for feedUrl.
     */
    public abstract Feed parse2(String feedUrl, InputStream is);
}
