/*
 * Shows one WebView filling the activity, with JavaScript on, and loads the bundled index.html
 * from the app's assets.
 */
package com.cyvotia.app383984.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The web app page embedded by PhoneGapActivityGroup: the bundled html page in a WebView.
 */
public class PhoneGapActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before loadUrl so scripts run from the first page load.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/www/index.html");
    }
}
