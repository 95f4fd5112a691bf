/*
 * Takes a snapshot of the default display's metrics and the app resources at initialize, for other
 * code to read.
 */
package com.cyvotia.app383984.services;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayService extends BaseService {
    private DisplayMetrics metrics;
    private Resources resources;

    @Override
    protected final boolean initialize(Context context) {
        this.metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
        this.resources = context.getResources();
        return true;
    }

    public final DisplayMetrics getMetrics() {
        return this.metrics;
    }

    public final Resources getResources() {
        return this.resources;
    }
}
