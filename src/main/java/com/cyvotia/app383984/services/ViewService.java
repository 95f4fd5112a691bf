/*
 * Switches the main screen between the children of a ViewFlipper found in the Activity it was
 * initialized with, fading between them. initialize succeeds only for an Activity whose layout
 * contains the flipper. showViewWithTag re-finds the flipper if needed, optionally tags the view
 * and makes it the displayed child. idForName maps section type names to view ids.
 */
package com.cyvotia.app383984.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewService extends BaseService
{
	/**
	 * "album" and "rss" map to layout ids, while "message" and "html" map to -101 and -100, which
	 * NavigationService opens as activities rather than flipper views.
	 */
	private static final Map VIEW_IDS = new TreeMap();

	private Activity activity = null;
	private ViewFlipper flipper = null;

	static
	{
		VIEW_IDS.put("album", R.id.albumview);
		VIEW_IDS.put("rss", R.id.feedview);
		VIEW_IDS.put("message", -101);
		VIEW_IDS.put("html", -100);
	}

	@Override
	protected final boolean initialize(final Context context)
	{
		boolean result = false;
		if (context instanceof Activity)
		{
			activity = (Activity) context;
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			if (flipper != null)
			{
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			result = flipper != null;
		}
		return result;
	}

	public final View showViewById(final int viewId)
	{
		// Passing null as the varargs array makes tags null, so the view keeps its existing tag.
		return showViewWithTag(viewId, null);
	}

	public final View showViewWithTag(final int viewId, final Object... tags)
	{
		ensureFlipper();
		final View view = flipper.findViewById(viewId);
		if (tags != null)
			view.setTag(tags);
		final int index = flipper.indexOfChild(view);
		LogService.getLogger().log("Showing view " + viewId + " at index " + index);
		flipper.setDisplayedChild(index);

		return view;
	}

	public static int idForName(String name)
	{
		int result = R.id.feedview;
		// Null or unknown names fall back to the feed view, so idForName("video") returns
		// R.id.feedview.
		if (name != null && VIEW_IDS.containsKey(name))
			result = (Integer) VIEW_IDS.get(name);
		return result;
	}

	private final void ensureFlipper()
	{
		if (flipper == null && activity != null)
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
	}
}
