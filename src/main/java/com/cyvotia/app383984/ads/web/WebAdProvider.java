/*
 * Shows a bundled HTML page as the ad. createView makes a WebView with JavaScript enabled.
 * bindView attaches an AdWebViewClient for the listener and then loads the custom_ad_tag.html
 * asset. Both methods throw InvalidParameterException when given null.
 */
package com.cyvotia.app383984.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.ads.AdProvider;

import java.security.InvalidParameterException;

public final class WebAdProvider implements AdProvider {
    public final View createView(Activity activity, View layout) {
        View view = null;
        if (activity != null) {
            view = new WebView(activity);
            ((WebView) view).getSettings().setJavaScriptEnabled(true);
        } else {
            throw new InvalidParameterException();
        }

        return view;
    }

    public final void bindView(View adView, AdLoadListener onAdLoadListener) {
        if (adView != null) {
            WebView webView = (WebView) adView;
            // Without a listener the default client stays, so no load notice is ever sent.
            if (onAdLoadListener != null) {
                webView.setWebViewClient(new AdWebViewClient(onAdLoadListener, webView.getContext()));
            }

            // The client is set before loadUrl so that the first onPageFinished reaches it.
            webView.loadUrl("file:///android_asset/custom_ad_tag.html");
        } else {
            throw new InvalidParameterException();
        }
     }
}
