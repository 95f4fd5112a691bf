/*
 * Treats a press inside the given Rect as a refresh request. Only ACTION_DOWN is examined. Its raw
 * screen coordinates, truncated to int, are tested against the Rect, so the Rect must be in screen
 * coordinates. A hit calls the activity's refresh and consumes the event.
 */
package com.cyvotia.app383984.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app383984.services.LogService;

final class SliderTouchListener implements View.OnTouchListener {

    private MainActivity activity;
    private Rect rect;

    SliderTouchListener(MainActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The check avoids building the log string when debug logging is off.
            if (LogService.getLogger().isDebugEnabled()) {
                LogService.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
            }
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (LogService.getLogger().isDebugEnabled()) {
                    LogService.getLogger().debug("Refresh touched");
                }
                activity.refresh();
                return true;
            }
        }
        // Returning false for misses and for other actions lets the view handle the touch as
        // usual.
        return false;
    }
}
