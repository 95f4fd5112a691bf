/*
 * Converts dp to pixels by the display density, truncating the result: 3 dp at density 1.5 gives
 * 4. An input of 0 returns 0 without reading metrics.
 */
package com.cyvotia.app383984.util;

import android.util.DisplayMetrics;

import com.cyvotia.app383984.AppManager;

public final class DensityUtils
{
	public static int dpToPx(int dp)
	{
		if (dp != 0)
		{
			DisplayMetrics displayMetrics = AppManager.getInstance().getDisplayService().getMetrics();
			dp = (int) (dp * displayMetrics.density);
		}

		return dp;
	}
}
