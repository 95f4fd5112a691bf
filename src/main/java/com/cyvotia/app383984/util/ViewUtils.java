/*
 * Proposes an id one above the largest direct child id of a ViewGroup: children 3 and 7 give 8,
 * and no children give 1. A view that is not a group, or a largest id of Integer.MAX_VALUE, gives
 * MAX_VALUE, so the addition cannot overflow.
 */
package com.cyvotia.app383984.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils
{
	public static int nextViewId(final View parent)
	{
		int result = Integer.MAX_VALUE;
		if (parent instanceof ViewGroup)
		{
			final ViewGroup group = (ViewGroup) parent;
			final int count = group.getChildCount();

			int maxId = 0;
			for (int i = 0; i < count; ++i)
			{
				final View child = group.getChildAt(i);
				final int id = child.getId();

				if (id > maxId)
					maxId = id;
			}

			if (maxId < Integer.MAX_VALUE)
				result = maxId + 1;
		}

		return result;
	}
}
