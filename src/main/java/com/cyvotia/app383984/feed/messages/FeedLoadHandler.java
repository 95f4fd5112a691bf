/*
 * Finishes a feed load on the UI side. The message bundle names the feed URL, the list view and
 * the section view, and the handler fetches the parsed Feed from the feed service. It then fills
 * the shared adapter with the feed's entries and binds that adapter to the list. The adapter and
 * page view id stay the same across calls, but a new scroll listener is attached for every
 * message. A negative page view id skips the page switch; otherwise the page is shown when the
 * feed is found and the error view when it is not.
 */
package com.cyvotia.app383984.feed.messages;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.feed.FeedAdapter;
import com.cyvotia.app383984.feed.FeedScrollListener;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.messaging.MessageHandler;

import java.util.List;

/**
 * This is generic handler for feeds
 *
 */
public final class FeedLoadHandler implements MessageHandler {
	private int pageViewId;
	private FeedAdapter adapter;
	private FeedScrollListener scrollListener;

	public FeedLoadHandler(FeedAdapter _adapter, int pageViewId) {
		this.adapter 	= _adapter;
		this.pageViewId  = pageViewId;
	}
	
	
	@Override
	public void handle(BaseActivity activity, Message msg) {
		Bundle data			= msg.getData();
		String feedUrl 		= data.getString("url");
		int viewId 	   		= data.getInt("view");
		int sectionId		= data.getInt("section_view");		

		LogService.getLogger().info("Feed [" + feedUrl + "] loaded");

		AbsListView adapterView = (AbsListView)activity.findViewById(viewId);
		View section = activity.findViewById(sectionId);
		// Refresh and progress widgets are looked up inside the section, and either may be
		// missing, hence the null checks.
		View refresh = section.findViewById(R.id.slider_refresh);
		if (refresh != null) refresh.setVisibility(View.VISIBLE);
		View progress = section.findViewById(R.id.slider_progress);
		if (progress != null) progress.setVisibility(View.GONE);

		Feed feed = AppManager.getInstance().getFeedModule().getFeedService().getFeed(feedUrl);
		scrollListener = new FeedScrollListener(adapter);
		adapterView.setOnScrollListener(scrollListener);

		if (feed != null) {
        	adapter.setFeed(feed);
        	adapter.setFeedUrl(feedUrl);
        	List<Entity> items = feed.getEntries();
        	if (items == null || items.size() == 0) {
        		LogService.getLogger().warn("No entries for feed [" + feedUrl + "]");
        	}
        	
			adapter.setEntries(items);
			// Entries are replaced before the adapter is notified and attached, so the list's
			// first draw already uses the new data.
			adapter.resetRequests();
			adapter.notifyDataSetChanged();
			adapterView.setAdapter(adapter);
			if(pageViewId >= 0){
				AppManager.getInstance().getViewService().showViewById(pageViewId);
			}
		} else {
			LogService.getLogger().error("No reference for feed ["+feedUrl+"]");

			if(pageViewId >= 0){
				
				AppManager.getInstance().getViewService().showViewById(R.id.errorview);
			}
		}
	}


}
