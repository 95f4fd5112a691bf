/*
 * Builds the feed pipeline. An HTTP downloader and a URL downloader share one size limit and are
 * wrapped in a FallbackDownloader, which is started and handed to a FeedProvider along with a
 * FeedXmlParser. A FeedRepository serves as the FeedService. Both getters return null until
 * initialize has run, and release stops the downloader if one exists.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import java.io.IOException;

import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.data.FeedRepository;
import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.download.FallbackDownloader;
import com.cyvotia.app383984.download.HttpDownloader;
import com.cyvotia.app383984.download.UrlDownloader;
import com.cyvotia.app383984.feed.FeedService;
import com.cyvotia.app383984.feed.parsers.FeedXmlParser;
import com.cyvotia.app383984.feed.provider.FeedProvider;

public final class FeedModule extends BaseService
{
	private FeedProvider feedProvider;
	private FeedService feedService;
	private Downloader downloader;

	@Override
	protected final boolean initialize(final Context context)
	{
		final HttpDownloader httpDownloader = new HttpDownloader(context);
		final UrlDownloader urlDownloader = new UrlDownloader(context);

		// The limit defaults to 5 * 1024 * 1024 = 5,242,880 bytes, and the URL downloader copies
		// whatever value the HTTP one ends up with.
		httpDownloader.setMaxLength(ConfigProperties.getInstance().getLongOr("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
		urlDownloader.setMaxLength(httpDownloader.getMaxLength());

		downloader = new FallbackDownloader(httpDownloader, urlDownloader);
		downloader.start(context);

		feedProvider = new FeedProvider(new FeedXmlParser(), downloader);
		feedService = new FeedRepository(context);

		return true;
	}

	public final FeedService getFeedService()
	{
		return feedService;
	}

	public final FeedProvider getFeedProvider()
	{
		return feedProvider;
	}

	@Override
	protected final void release(final Context context) throws IOException
	{
		if (downloader != null)
			downloader.stop(context);
		super.release(context);
	}
}
