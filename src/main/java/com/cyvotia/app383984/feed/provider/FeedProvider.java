/*
 * Gives AbstractFeedParser a concrete, final type: a FeedProvider is built from a FeedParser and a
 * Downloader and has only the behavior it inherits.
 */
package com.cyvotia.app383984.feed.provider;

import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.feed.FeedParser;
import com.cyvotia.app383984.feed.parser.AbstractFeedParser;

/**
 * The class encapsulates the loading of the RSS feeds.
 */
public final class FeedProvider extends AbstractFeedParser {

	/**
	 * Adds nothing to AbstractFeedParser. All parsing goes to the given FeedParser.
	 */
	public FeedProvider(FeedParser feedParser, Downloader downloader) {
		super(feedParser, downloader);
	}

}
