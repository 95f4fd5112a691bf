/*
 * When the sliding drawer finishes opening, calls MainActivity.updateSliderRect with the custom
 * image view and the Rect given at construction. This matches the close listener, so the update
 * follows both drawer movements.
 */
package com.cyvotia.app383984.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app383984.ui.CustomImageView;

final class SliderOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    SliderOpenListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void onDrawerOpened() {
        MainActivity.updateSliderRect(view, rect);
    }
}
