/*
 * Picks an ad provider by the ad type named in the app config and uses it to create or bind ad
 * views. initialize registers the providers by type name. It also decides, once, whether ads are
 * enabled, from a config flag, a non-empty ad type and being online at that moment.
 */
package com.cyvotia.app383984.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.ads.AdProvider;
import com.cyvotia.app383984.ads.web.WebAdProvider;
import com.cyvotia.app383984.ads.image.ImageAdProvider;
import com.cyvotia.app383984.ads.millennial.MillennialAdProvider;
import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public final class AdManager extends BaseService {
    private final Map providers = new TreeMap();
    /**
     * True until initialize runs; after that, later changes in connectivity are not reflected
     * here.
     */
    private boolean adsEnabled = true;

    @Override
    protected final boolean initialize(Context context) {
        this.providers.put("debug", new ImageAdProvider());
        this.providers.put("millennial", new MillennialAdProvider());
        this.providers.put("custom", new WebAdProvider());
        this.adsEnabled = AppManager.getInstance().getConfigService().getConfigManager().getBoolean("ads.enabled") && !StringUtils.isEmptyOrNull(AppManager.getInstance().getConfigService().getConfig().getAdType())
                && HttpStatusUtil.isOnline(context);
        return true;
    }

    private final AdProvider getProvider(String adType) {
        return (AdProvider) this.providers.get(adType);
    }

    public final void showAd(View view, AdLoadListener adLoadListener) {
        // If the configured ad type has no registered provider, nothing is bound and this method
        // never calls the listener.
        AdProvider provider = getProvider(AppManager.getInstance().getConfigService().getConfig().getAdType());
        if (provider != null) {
            provider.bindView(view, adLoadListener);
        }
    }

    public final View getAdView(Activity activity, View view) {
        final AdProvider provider = getProvider(AppManager.getInstance()
                .getConfigService().getConfig().getAdType());
        // Returns an empty View when no provider matches, so callers always get a view to add.
        return provider != null ? provider.createView(activity, view) : new View(activity);
    }

    public final boolean isAdsEnabled() {
        return this.adsEnabled;
    }
}
