/*
 * After each layout of the custom image view, passes that view and the Rect given at construction
 * to MainActivity.updateSliderRect. The same Rect object is passed on every layout pass.
 */
package com.cyvotia.app383984.activity;

import android.graphics.Rect;

import com.cyvotia.app383984.ui.CustomImageView;

final class ImageLayoutListener implements CustomImageView.OnLayoutListener {

    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    ImageLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void onLayout() {
        MainActivity.updateSliderRect(view, rect);
    }
}
