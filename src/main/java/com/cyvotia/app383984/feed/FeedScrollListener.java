/*
 * Pauses adapter work while a list scrolls and resumes it when scrolling stops. Any non-idle state
 * disables the adapter. On idle it is re-enabled, and a suspended adapter is also resumed and told
 * to redraw.
 */
package com.cyvotia.app383984.feed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public final class FeedScrollListener implements OnScrollListener {

    private FeedAdapter adapter;

    public FeedScrollListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Required by the interface; nothing is done per scroll step.
     */
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setEnabled(false);
        } else {
            adapter.setEnabled(true);
            if (adapter.isSuspended()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
