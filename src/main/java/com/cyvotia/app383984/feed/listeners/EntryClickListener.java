/*
 * Handles a tap on a feed list row by opening WebViewActivity with the adapter's feed URL and,
 * when the tapped entry exists, that entry's URL. The cast only succeeds if the list's adapter is
 * a FeedEntryAdapter.
 */
package com.cyvotia.app383984.feed.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app383984.activity.WebViewActivity;
import com.cyvotia.app383984.feed.FeedEntryAdapter;
import com.cyvotia.app383984.feed.components.Entity;

public final class EntryClickListener implements AdapterView.OnItemClickListener {
	
	private Context context;
	
	public EntryClickListener(Context context){
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int number, long id) {
		FeedEntryAdapter feedAdapter 		  = (FeedEntryAdapter) adapterView.getAdapter();
		Intent intent 						  = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", feedAdapter.getFeedUrl());
		
		// The row position indexes the adapter's entry list directly, so rows must match entries
		// one to one.
		Entity ent = (Entity) feedAdapter.getEntries().get(number);
		if(ent != null){
			intent.putExtra("entry_url", ent.getUrl());
		}
		context.startActivity(intent);
		
	}
}
