/*
 * When the sliding drawer finishes closing, passes the custom image view and the Rect given at
 * construction to MainActivity.updateSliderRect. The open listener makes the same call, so either
 * drawer movement ends with that update.
 */
package com.cyvotia.app383984.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app383984.ui.CustomImageView;

final class SliderCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    SliderCloseListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void onDrawerClosed() {
        MainActivity.updateSliderRect(view, rect);
    }
}
