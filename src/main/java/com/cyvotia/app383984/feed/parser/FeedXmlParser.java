package com.cyvotia.app383984.feed.parser;

import com.cyvotia.app383984.f.Downloader;
import com.cyvotia.app383984.feed.FeedParser;

/**
 * The class encapsulates the loading of the RSS feeds.
 */
public final class FeedXmlParser extends AbstractFeedParser {

	/**
	 * Adds nothing to AbstractFeedParser. All parsing goes to the given FeedParser.
	 */
	public FeedXmlParser(FeedParser feed, Downloader downloader) {
		super(feed, downloader);
	}

}
