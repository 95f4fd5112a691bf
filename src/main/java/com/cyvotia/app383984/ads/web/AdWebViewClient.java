/*
 * Watches an ad WebView. Links the page follows are handed to another app instead of loading in
 * the ad. The first finished page tells the AdLoadListener that the ad is ready. WebAdProvider
 * installs this client only when it has a non-null listener.
 */
package com.cyvotia.app383984.ads.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app383984.ads.AdLoadListener;

final class AdWebViewClient extends WebViewClient {

    private final AdLoadListener adLoadListener;
    private final Context context;
    private boolean pageLoaded = false;

    public AdWebViewClient(AdLoadListener adLoadListener, Context context) {
        this.adLoadListener = adLoadListener;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link; the ad stays as it is.
        }
        // Returning true stops the WebView from loading the link itself, even when no app could
        // take it.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The flag limits the listener to one call, even when several pages finish.
        if (!pageLoaded) {
            pageLoaded = true;
            adLoadListener.onLoaded();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An error before the first finish sets the flag without notifying, so a later
        // onPageFinished no longer reports the ad as loaded.
        if (!pageLoaded) {
            pageLoaded = true;
        }
    }
}
