/*
 * ImageView that calls an optional listener after every layout pass, changed or not, and copies
 * the new bounds into a Rect whenever the layout changed and a listener is set.
 */
package com.cyvotia.app383984.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    private OnLayoutListener layoutListener;
    private final Rect bounds = new Rect();

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout finishes first, so the listener runs with the view already positioned.
        super.onLayout(changed, left, top, right, bottom);

        if (layoutListener != null) {
            if (changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            layoutListener.onLayout();
        }
    }

    public final void setOnLayoutListener(OnLayoutListener listener) {
        layoutListener = listener;
    }

    /**
     * Called with no arguments, once per layout pass while registered.
     */
    public interface OnLayoutListener {
        void onLayout();
    }
}
