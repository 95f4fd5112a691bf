/*
 * Concrete AbstractFeedParser constructed with no feed parser and no downloader.
 */
package com.cyvotia.app383984.feed.parser;

public final class DefaultFeedParser extends AbstractFeedParser {

	protected DefaultFeedParser() {
		super(null, null);
	}
}
