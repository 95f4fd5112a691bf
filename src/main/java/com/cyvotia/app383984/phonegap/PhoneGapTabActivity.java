/*
 * Shows a web app section in a single tab, with an optional ad. onCreate sets the title from the
 * "section" extra and hosts PhoneGapActivityGroup as the only tab, passing it the same extras.
 * When ads are enabled, it requests an ad that AdViewAttacher adds to the ad_marker layout once
 * loaded. It then binds the section list to PhoneGapCloseHandler. onDestroy detaches and releases
 * the ad view.
 */
package com.cyvotia.app383984.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.section.SectionListBinder;

@SuppressWarnings("deprecation")
public class PhoneGapTabActivity extends TabActivity {

    /**
     * Package-visible so AdViewAttacher can read it. It is null when ads are disabled and again
     * after onDestroy.
     */
    View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This comes after requestWindowFeature, because Android rejects window features requested
        // once content is set.
        setContentView(R.layout.phonegap_view);

        // Turns off window animations, matching the zero transitions used when this screen closes.
        getWindow().setWindowAnimations(0);
        //set title
        String title = this.getIntent().getExtras().getString("section");
        // Requires extras on the intent; a missing "section" only leaves the default title text.
        if (title != null) {
            TextView titleTv = (TextView) findViewById(R.id.slider_text);
            titleTv.setText(title);
        }

        // section, which shows web app
        TabHost tabHost = getTabHost();
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
        TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);

        // phonegap view ad creation
        LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);
        if (AppManager.getInstance().getAdManager().isAdsEnabled()) {
            // adView is assigned before showAd, so the attacher finds it when the load callback
            // runs.
            adView = AppManager.getInstance().getAdManager().getAdView(this, adMarker);
            AdViewAttacher adHandler = new AdViewAttacher(this, adMarker);
            AppManager.getInstance().getAdManager().showAd(adView, adHandler);
        }

        // When ads are disabled, the close handler receives a null ad view.
        SectionListBinder.bind(this, new PhoneGapCloseHandler(this, this.adView));
    }


    @Override
    protected void onDestroy() {
        // The view is removed from its parent first, because a WebView should be out of the view
        // tree before destroy is called.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            if (adView instanceof WebView) {
                WebView webView = (WebView) adView;
                webView.destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult returns RESULT_CANCELED, which keeps Back distinct from the
        // list picks made in PhoneGapCloseHandler.
        this.finish();
        this.overridePendingTransition(0, 0);
    }
}
