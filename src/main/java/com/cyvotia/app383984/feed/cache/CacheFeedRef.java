/*
 * Cache entry that holds one parsed feed, backed by the file that getFile returns. getCacheState
 * reads and parses that file through the owning FeedCache's parser, stores the result in feed and
 * returns a status code. loadFromProvider asks the parser to fetch the feed through the callback
 * and keeps the feed from the parse result. Both paths need feedCache, which FeedCache.load sets
 * before delegating. Removing the entry drops the in-memory feed.
 */
package com.cyvotia.app383984.feed.cache;

import android.content.Context;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.remote.RemoteCachePersistable;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.feed.parser.FeedParseResult;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {

	/**
	 * Owning cache, set through setFeedCache; both loading paths dereference it, so it must be set
	 * before either runs.
	 */
	private FeedCache feedCache;

	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	@Override
	public final boolean isLoaded() {
		// Stays true while a parsed feed is held. onRemove() clears the feed, so this is false after
		// removal.
		return feed != null;
	}

	@Override
	public final boolean onRemove(Context activity, boolean force) {
		// Clearing the feed before the superclass removal makes isLoaded report false whatever the
		// superclass returns.
		feed = null;
		return super.onRemove(activity, force);
	}

	public final boolean isPersistent(Context activity) {
		return true;
	}

	@Override
	protected final int getCacheState(Context activity) {
		// This code stays the result only when the file parses into a feed with at least one entry
		// that is not older than the configured maximum life.
		int result = 16777233;
		File file = getFile(activity);
		LogService.getLogger().log("Loading feed from [" + file.getAbsolutePath() + "]");
		if (file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				feed = feedCache.getParser().getFeedParser().parse(url, stream);
				// A null feed, a null entry list or an empty list returns the same code as a
				// missing file.
				if (feed == null || feed.getEntries() == null || feed.getEntries().size() <= 0) {
					result = 268435457;
				} else {
					// The age check runs only when feed.max.life is configured positive, because
					// the -1 default disables it. Example: maxLife 3600000 and a file modified two
					// hours ago give an age of 7200000 ms, which is above the limit, so the code
					// becomes 256 while the parsed feed stays held.
					long maxLife = AppManager.getInstance().getConfigService().getConfigManager()
							.getLongOr(FeedCache.FEED_MAX_LIFE_TIME, -1L);
					if (maxLife > 0) {
						long timeStamp = file.lastModified();
						if (System.currentTimeMillis() - timeStamp > maxLife) {
							result = 256;
						}
					}
				}
			} catch (FileNotFoundException e) {
				// Each failure kind maps to its own code, and SAX and DOM errors share one. If
				// parsing throws, feed keeps its previous value because the assignment never
				// completes.
				ErrorReporter.reportException(e);
				result = 268435457;
			} catch (SAXException e) {
				ErrorReporter.reportException(e);
				result = 268435729;
			} catch (DOMException e) {
				ErrorReporter.reportException(e);
				result = 268435729;
			} catch (ParserConfigurationException e) {
				ErrorReporter.reportException(e);
				result = 268439569;
			} catch (IOException e) {
				ErrorReporter.reportException(e);
				result = 268435473;
			} catch (Exception e) {
				result = 268435712;
				ErrorReporter.reportException(e);
			} finally {
                // The stream is closed on every path, and a close failure is only reported, so the
                // returned code does not change.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        ErrorReporter.reportException(e);
                    }
                }
			}
		} else {
			LogService.getLogger().log("File [" + file.getAbsolutePath() + "] does not exist");
			result = 268435457;
		}
		return result;

	}

	@Override
	protected final int loadFromProvider(Context activity, ResultCallback callback) {

		// This code is returned when the cache has no parser.
		int result = 268435713;

		if (feedCache.getParser() != null) {
			// The cast assumes the parser returns a FeedParseResult, the type that
			// AbstractFeedParser.createResponse builds.
			final FeedParseResult status = (FeedParseResult) feedCache.getParser().load(this, callback);
			result = status.getStatus();
			// With no feed in the result, the parser's own status is returned and the held feed is
			// unchanged. Otherwise a feed with no entries replaces the status with an error code,
			// and a non-empty feed replaces it with the success code.
			if (status.getFeed() != null) {
				feed = status.getFeed();
				if (feed == null || feed.getEntries() == null || feed.getEntries().size() <= 0) {
					result = 268435729;
				} else {
					result = 16777217;
				}
			}
		}

		return result;
	}

	protected final void setFeedCache(FeedCache feedCache) {
		this.feedCache = feedCache;
	}
}
