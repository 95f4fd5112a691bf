/*
 * LinearLayout that reads an alpha from its XML attributes and applies it to its background each
 * time it draws its children.
 */
package com.cyvotia.app383984.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app383984.AttrIds;

public class TransparentLinearLayout extends LinearLayout {

    private int alpha = 255;

    public TransparentLinearLayout(Context ctxt, AttributeSet attributes) {
        super(ctxt, attributes);

        TypedArray a = ctxt.obtainStyledAttributes(attributes, AttrIds.values);
        // Index 0 is the first id in AttrIds.values; without that attribute alpha stays 255, fully
        // opaque, while 0 is fully transparent.
        alpha = a.getInteger(0, 255);
        a.recycle();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        getBackground().setAlpha(alpha);
        super.dispatchDraw(canvas);
    }
}
