/*
 * Attaches the activity's ad view to the ad placeholder layout and makes that layout visible, but
 * only once the ad manager reports that an ad has loaded.
 */
package com.cyvotia.app383984.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app383984.ads.AdLoadListener;

final class WebAdListener implements AdLoadListener {

    private WebViewActivity activity;
    private LinearLayout layout;

    WebAdListener(WebViewActivity pActivity, LinearLayout pLayout) {
        this.activity = pActivity;
        this.layout = pLayout;
    }

    @Override
    public final void onLoaded() {
        this.layout.addView(this.activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

}
