/*
 * Returns the view for a layout: when Socialize is enabled and a consumer key and secret are set,
 * the layout shown inside a Socialize action bar pointing at linkUrl, otherwise the plain inflated
 * layout. Any exception along the way is printed and also ends in the plain layout.
 */
package com.cyvotia.app383984.socialize;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.config.AppConfig;
import com.socialize.ui.SocializeUI;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeActionBar {

    public static View show(Activity activity, int layoutId, String linkUrl) {
        try {
            AppConfig config = AppManager.getInstance().getConfigService().getConfig();
            if (config.isSocializeEnabled()) {
                String urlBar = linkUrl;
                if (!urlBar.startsWith("http://") && !urlBar.startsWith("https://")) {
                    urlBar = "http://" + urlBar;
                }

                String consumerKey = config.getConsumerKey();
                String consumerSecret = config.getConsumerSecret();
                String facebookAppId = config.getThirdPartyKey();
                if (!StringUtils.isEmpty(consumerKey) && !StringUtils.isEmpty(consumerSecret)) {
                    SocializeUI.getInstance().setSocializeCredentials(consumerKey, consumerSecret);
                    // The Facebook app id is optional; an empty one is never passed on.
                    if (!StringUtils.isEmpty(facebookAppId)) {
                        SocializeUI.getInstance().setFacebookAppId(facebookAppId);
                    }

                    ActionBarOptions options = new ActionBarOptions();
                    options.setAddScrollView(false);
                    return SocializeUI.getInstance().showActionBar(activity, layoutId, urlBar, options, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to the plain layout when Socialize is off or not configured
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent view.
        return inflater.inflate(layoutId, null);
    }

}
