/*
 * Serves a bundled banner image as the ad. createView builds an ImageView from the banner drawable
 * and ignores the layout. bindView reports the ad as loaded at once, because nothing is fetched.
 */
package com.cyvotia.app383984.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.ads.AdProvider;

public final class ImageAdProvider implements AdProvider {

    public final View createView(Activity activity, View layout) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.banner);
        return imageView;
    }

    public final void bindView(View view, AdLoadListener onAdLoadListener) {
        // A null listener is allowed; the image is then simply never announced.
        if (onAdLoadListener != null) {
            onAdLoadListener.onLoaded();
        }
    }
}
