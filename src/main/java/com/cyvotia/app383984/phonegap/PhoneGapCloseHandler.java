package com.cyvotia.app383984.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app383984.section.SectionItemClickListener;
import com.cyvotia.app383984.config.AppInfo;

public final class PhoneGapCloseHandler extends SectionItemClickListener {

    public PhoneGapCloseHandler(Activity activity, View adView) {
        super(activity, adView);
    }

    @Override
    protected final void onItemSelected(AppInfo appInfo, int position) {
        // The selected position, after RESULT_FIRST_USER so that position 0 is not Back's
        // RESULT_CANCELED, becomes the result code for the caller, and then this screen closes
        // without animation.
        activity.setResult(Activity.RESULT_FIRST_USER + position);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

}
