/*
 * Keeps its own reference to the bitmap so draw and isBitmapRecycled can test it; a null bitmap
 * counts as recycled.
 */
package com.cyvotia.app383984.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that skips drawing once its bitmap is missing or recycled.
 */
public class SafeBitmapDrawable extends BitmapDrawable {

    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so such a draw is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }

    public final boolean isBitmapRecycled() {
        return (bitmap == null || bitmap.isRecycled());
    }
}
