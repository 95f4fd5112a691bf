/*
 * Data loader that turns a downloaded stream into a FeedParseResult by handing it to a FeedParser.
 * createResponse supplies the result object, parseStream fills in its feed and status, and
 * getFeedParser exposes the same parser for reading cached files.
 */
package com.cyvotia.app383984.feed.parser;

import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.feed.FeedParser;
import com.cyvotia.app383984.network.DataLoader;
import com.cyvotia.app383984.network.StatusHolder;
import com.cyvotia.app383984.network.UrlSource;

import java.io.InputStream;

public abstract class AbstractFeedParser extends DataLoader {

	/**
	 * CacheFeedRef also uses this directly to parse feed files from disk.
	 */
	private FeedParser feedParser;

	public AbstractFeedParser(FeedParser feedParser, Downloader downloader) {
		super(downloader);
		this.feedParser = feedParser;
	}

	@Override
	public final StatusHolder createResponse() {
		return new FeedParseResult();
	}

	@Override
	public final void parseStream(StatusHolder iStatus, UrlSource source, InputStream stream) throws Exception {
		FeedParseResult status = (FeedParseResult) iStatus;
		// The success status is set even when parse returns null. If parse throws, the status is
		// never set.
		status.setFeed(feedParser.parse(source.getUrl(), stream));
		status.setStatus(16777217);
	}

	public final FeedParser getFeedParser() {
		return feedParser;
	}
}
