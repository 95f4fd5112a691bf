/*
 * When a banner ad loads, adds the activity's ad view to the given layout and shows the layout. It
 * then grows the content flipper's bottom margin by 50 dp so the banner does not overlap the
 * content.
 */
package com.cyvotia.app383984.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.util.DensityUtils;

final class BannerAddListener implements AdLoadListener {

    private MainActivity activity;
    private LinearLayout layout;

    BannerAddListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);

        ViewGroup flipper = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
        // The cast assumes the flipper's parent is a FrameLayout; other layout params would throw
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flipper.getLayoutParams();
        params.bottomMargin += DensityUtils.dpToPx(50);
        flipper.setLayoutParams(params);
    }
}
