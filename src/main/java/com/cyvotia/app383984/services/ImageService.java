/*
 * Sets up image loading. A FallbackDownloader over HTTP and URL downloaders with a shared size
 * limit feeds a BitmapDecoder, which the ImageCache uses to load bitmaps. After the cache is
 * initialized, a DirectoryCacheStore named "image.cache" loads saved entries into it. release
 * saves the cache back before stopping the downloader.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import java.io.IOException;

import com.cyvotia.app383984.cache.store.DirectoryCacheStore;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.download.FallbackDownloader;
import com.cyvotia.app383984.download.HttpDownloader;
import com.cyvotia.app383984.download.UrlDownloader;
import com.cyvotia.app383984.image.cache.ImageCache;
import com.cyvotia.app383984.image.cache.ImageCacheFactory;
import com.cyvotia.app383984.image.decode.BitmapDecoder;

public final class ImageService extends BaseService
{
	private DirectoryCacheStore cacheStore;
	private Downloader downloader;
	private BitmapDecoder bitmapDecoder;
	private ImageCache imageCache;

	@Override
	protected final boolean initialize(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
		InstantiationException
	{
		final HttpDownloader httpDownloader = new HttpDownloader(context);
		final UrlDownloader urlDownloader = new UrlDownloader(context);

		// The default limit is 5,242,880 bytes (5 MiB), and the same value is copied to the URL
		// downloader.
		httpDownloader.setMaxLength(ConfigProperties.getInstance().getLongOr("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
		urlDownloader.setMaxLength(httpDownloader.getMaxLength());

		downloader = new FallbackDownloader(httpDownloader, urlDownloader);
		downloader.start(context);

		bitmapDecoder = new BitmapDecoder(downloader);
		imageCache = new ImageCache(context);
		// The loaders and attempt limit must be set before imageCache.initialize, which in turn
		// runs before the store loads entries into the cache.
		imageCache.setBitmapLoader(bitmapDecoder);
		imageCache.setItemLoader(new ImageCacheFactory(imageCache));
		imageCache.setMaxAttempts(ConfigProperties.getInstance().getIntOr("image.cache.maxAttempts", 5));
		imageCache.initialize(context);

		cacheStore = new DirectoryCacheStore("image.cache");
		cacheStore.load(context, imageCache);

		return true;
	}

	@Override
	protected final void release(final Context context) throws IOException
	{
		// BaseService calls release only after a successful initialize, so cacheStore and
		// downloader are set here. Saving happens before the downloader stops.
		cacheStore.save(context, imageCache);
		downloader.stop(context);
		super.release(context);
	}

	@Override
	public final void onStart(final Context context)
	{
		// BaseService does not gate these hooks on its initialized flag, so the cache may still be
		// null here.
		if (imageCache != null)
			imageCache.start();
		super.onStart(context);
	}

	@Override
	public final void onResume(final Context context)
	{
		if (imageCache != null)
			imageCache.resume();
		super.onResume(context);
	}

	public final ImageCache getImageCache()
	{
		return imageCache;
	}
}
