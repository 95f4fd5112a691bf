/*
 * Records visited screens in a NavigationHistory and opens them by view id. The public open pushes
 * a history entry, except for ids -101 and -100, then dispatches: feed and album ids go to
 * FeedLoader, -101 and -100 start their own activities, and any other id is shown through
 * ViewService. navigateTo(BaseActivity) pops an entry and reopens it without pushing it again,
 * while popEntry pops without opening anything. Both update currentEntry and return false when
 * nothing was popped. history exists only after initialize has run.
 */
package com.cyvotia.app383984.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.feed.FeedLoader;
import com.cyvotia.app383984.history.HistoryEntry;
import com.cyvotia.app383984.history.NavigationHistory;
import com.cyvotia.app383984.messagepostage.MessagePostageActivity;
import com.cyvotia.app383984.phonegap.PhoneGapTabActivity;

public final class NavigationService extends BaseService
{
	private NavigationHistory history;
	private HistoryEntry currentEntry;

	@Override
	protected final boolean initialize(final Context context)
	{
		history = new NavigationHistory();
		return true;
	}

	/**
	 * Returns false and opens nothing when initialize has not run or the history yields no entry.
	 */
	public final boolean navigateTo(final BaseActivity context)
	{
		boolean result = false;
		if (history != null)
		{
			final HistoryEntry entry = history.pop();
			if (entry != null)
			{
				currentEntry = entry;
				open(context, entry.url, entry.title, entry.viewId, false);
				result = true;
			}
		}
		return result;
	}

	public final boolean popEntry()
	{
		if (history != null)
		{
			final HistoryEntry entry = history.pop();
			if (entry != null)
			{
				currentEntry = entry;
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike navigateTo(BaseActivity), this goes through the public open, so the entry is pushed
	 * again.
	 */
	public final void navigateTo(final BaseActivity context, final HistoryEntry entry)
	{
		open(context, entry.url, entry.title, entry.viewId);
	}

	public final void open(final BaseActivity context, final String url, final String title, final int viewId)
	{
		open(context, url, title, viewId, true);
	}

	private final void open(final BaseActivity context, String url, String title, final int viewId, final boolean addToHistory)
	{
		// Ids -101 and -100 open separate activities and are never recorded, so opening -100
		// leaves currentEntry unchanged.
		if (addToHistory && viewId != -101 && viewId != -100)
			currentEntry = history.push(url, title, viewId);

		switch (viewId)
		{
			case R.id.feedview:
				// addToHistory is forwarded, and it is false when a popped entry is being
				// reopened.
				FeedLoader.getInstance().loadFeed(context, url, title, addToHistory);
				break;
			case R.id.albumview:
				FeedLoader.loadAlbum(context, url, title, addToHistory);
				break;
			case -101:
				Intent smsIntent = new Intent(context, MessagePostageActivity.class);
				smsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Only the url reaches the message screen; the title is not used for this id.
				smsIntent.putExtra("com.cyvotia.app383984.UiExtra.URL", url);
				context.startActivity(smsIntent);
				break;
			case -100:
				Intent phonegapIntent = new Intent(context, PhoneGapTabActivity.class);
				phonegapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle phonegapPageBundle = new Bundle();
				// The html screen receives the title, not the url, as its "section" extra.
				phonegapPageBundle.putString("section", title);
				phonegapIntent.putExtras(phonegapPageBundle);
				// The html screen's result (a section picked there) comes back to this screen.
				context.startActivityForResult(phonegapIntent, 0);
				break;
			default:
				// Any other id is looked up by ViewService among the children of the main content
				// flipper.
				AppManager.getInstance().getViewService().showViewById(viewId);
				break;
		}
	}

	public final HistoryEntry getCurrentEntry()
	{
		return currentEntry;
	}
}
