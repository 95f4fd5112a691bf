/* Stand-in for the Millennial Media ad SDK's MMAdView: keeps its ad id, type and parameters and, when
 * an ad is called for, shows one solid placeholder with an "Ad" label; no network. */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {
	private final String apid;
	private final String adType;
	private final Hashtable<?, ?> parameters;

	/**
	 * refreshInterval is ignored, so nothing shows until callForAd, unlike the real view, which
	 * refreshes ads on that interval.
	 */
	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable<?, ?> parameters) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		this.parameters = parameters;
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	/** Shows the placeholder ad. */
	public void callForAd() {
		setBackgroundColor(0xFF3366AA);
		setText("Ad");
	}

	public String getApid() {
		return apid;
	}

	public String getAdType() {
		return adType;
	}

	public Hashtable<?, ?> getParameters() {
		return parameters;
	}
}
