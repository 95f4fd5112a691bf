/*
 * Handles a link URL by asking IntentUtils.openUrl to open it from the web view activity. If that
 * returns false, an error dialog with the link error text is shown instead.
 */
package com.cyvotia.app383984.activity;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.web.IntentUtils;
import com.cyvotia.app383984.web.UrlHandler;
import com.cyvotia.app383984.util.DialogUtils;

final class WebViewLinkListener implements UrlHandler {

    private WebViewActivity activity;

    WebViewLinkListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUrl(String url) {
        if (!IntentUtils.openUrl(activity, url)) {
            // Display an error message when the URL could not be opened.
            DialogUtils.showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
        }
    }
}
