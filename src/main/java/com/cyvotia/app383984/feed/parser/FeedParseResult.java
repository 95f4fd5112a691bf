/*
 * Status holder that also carries the Feed parsed from a loaded stream, or null when none was set.
 */
package com.cyvotia.app383984.feed.parser;

import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.network.AbstractStatusHolder;

public final class FeedParseResult extends AbstractStatusHolder {

	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

}
