package com.cyvotia.app383984.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.ads.AdProvider;
import com.cyvotia.app383984.util.DensityUtils;
import com.cyvotia.app383984.util.ViewUtils;
import com.cyvotia.app383984.config.ConfigProperties;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Builds an MMAdView from config properties and sizes it to the screen width.
 */
public final class MillennialAdProvider implements AdProvider {

    public final View createView(Activity activity, View layout) {
        // load config
        AdConfig config = new AdConfig();
        ConfigProperties configProperties = AppManager.getInstance().getConfigService().getConfigManager();

        // type
        String type = configProperties.getStringOr("ads.millennial.type", "MMBannerAdBottom");

        // attrs
        int rawHeight = configProperties.getIntOr("ads.raw.height", 53);

        // The configured ad tag is used as the apid.
        config.setApid(AppManager.getInstance().getConfigService().getConfig().getAdTag());
        config.setAdType(type);
        config.markReady();

        // attrs - screen width, height
        Hashtable parameters = new Hashtable();
        // The screen width is already in pixels; the raw height (default 53) is in dp and goes
        // through dpToPx. Both are sent as string parameters.
        parameters.put("width", String.valueOf(AppManager.getInstance().getDisplayService().getMetrics().widthPixels));
        parameters.put("height", String.valueOf(DensityUtils.dpToPx(rawHeight)));
        config.setParameters(parameters);


        MMAdView adView = new MMAdView(activity, config.getApid(), config.getAdType(), config.getRefreshInterval(), config.getParameters());
        // The id comes from ViewUtils.nextViewId for the given container.
        int viewId = ViewUtils.nextViewId(layout);
        adView.setId(viewId);
        return adView;
    }

    public final void bindView(View adView, AdLoadListener onAdLoadListener) {
        ((MMAdView) adView).callForAd();
        // onLoaded is signalled right after the ad is requested, not when it arrives, so the view
        // is attached at once.
        if (onAdLoadListener != null) {
            onAdLoadListener.onLoaded();
        }
    }
}
