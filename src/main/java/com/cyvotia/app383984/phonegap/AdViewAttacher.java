/*
 * When the ad reports loaded, adds the activity's adView to the ad layout and makes the layout
 * visible.
 */
package com.cyvotia.app383984.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app383984.ads.AdLoadListener;

final class AdViewAttacher implements AdLoadListener {

    private PhoneGapTabActivity activity;
    private LinearLayout layout;

    AdViewAttacher(PhoneGapTabActivity activity, LinearLayout adLayout) {
        this.activity = activity;
        layout = adLayout;
    }

    @Override
    public final void onLoaded() {
        // The adView field is read now, not at construction, so it must be set before the ad can
        // load.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

}
