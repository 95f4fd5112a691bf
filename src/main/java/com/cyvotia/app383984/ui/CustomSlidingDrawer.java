/*
 * SlidingDrawer that logs an info line each time it receives a touch event and otherwise keeps the
 * standard behaviour; the intercept override only delegates to the superclass.
 */
package com.cyvotia.app383984.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app383984.services.LogService;

public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context ctxt, AttributeSet attrs, int resId) {
        super(ctxt, attrs, resId);
    }

    public CustomSlidingDrawer(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs before delegating, whether or not the drawer then consumes the event.
        LogService.getLogger().info("CustomSlidingDrawer touched");
        return super.onTouchEvent(event);
    }


}
