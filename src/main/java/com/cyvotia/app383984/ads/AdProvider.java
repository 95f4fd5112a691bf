package com.cyvotia.app383984.ads;

import android.app.Activity;
import android.view.View;

/**
 * AdViewAttacher adds the view to the layout only in onLoaded, so a provider that never calls it
 * leaves the ad unshown.
 */
public interface AdProvider {

    /**
     * Create a view for insertion into the specified layout.
     * <p/>
     * An ad provider should:
     * <p/>
     * <pre>
     * - create a unique view
     * - return a fully sized view that can be inserted into the specified layout.
     * </pre>
     *
     * @param activity  activity instance
     * @param container Usually a layout (android.widget.LinearLayout). However it can be any
     *                  abstract container of the view.
     * @return android.view.View ready for insertion into the layout.
     */
    public View createView(Activity activity, View container);

    /**
     * Make the ad view ready. This can occur programatically or by listening for a callback from
     * a remote server.
     * <p/>
     * It is expected that an ad provider is responsible for:
     * <p/>
     * <pre>
     * - bordering the view (optional)
     * - determine if an ad is ready
     * - notify AdLoadListener when the ad is visually displayed
     * </pre>
     */
    public void bindView(View view, AdLoadListener onAdLoadListener);

}
