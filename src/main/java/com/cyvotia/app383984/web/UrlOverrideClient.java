package com.cyvotia.app383984.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A {@link WebViewClient} that intercepts every URL load and passes it to a handler chosen by the URL's scheme.
 */
public final class UrlOverrideClient extends WebViewClient
{

	private UrlHandler audioHandler;
	private UrlHandler videoHandler;
	private UrlHandler mapHandler;
	private UrlHandler defaultHandler;
	
	/**
	 * A null handler throws NullPointerException once a URL routed to it arrives.
	 */
	public UrlOverrideClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler)
	{
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.defaultHandler = defaultHandler;
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// the scheme is matched case-insensitively, but handlers receive the original URL
		String normalizedUrl = url.toLowerCase().trim();
		
		if (normalizedUrl.startsWith("playaudio://"))
		{
			this.audioHandler.handleUrl(url);
		}
		else if (normalizedUrl.startsWith("playvideo://"))
		{
			this.videoHandler.handleUrl(url);
		}
		else if (normalizedUrl.startsWith("showmap://"))
		{
			this.mapHandler.handleUrl(url);
		}
		else
		{
			this.defaultHandler.handleUrl(url);
		}
		
		// Returning true stops the WebView from loading any URL itself. Navigation happens only if
		// a handler performs it.
		return true;
	}
}
