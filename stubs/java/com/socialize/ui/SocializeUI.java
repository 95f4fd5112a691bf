/* Stand-in for the Socialize SDK's SocializeUI: stores the keys it is given and wraps a layout in a
 * plain "action bar" (the content above a thin bar naming the entity); no sign-in or network. */
package com.socialize.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.ui.actionbar.ActionBarOptions;

public class SocializeUI {
	private static final SocializeUI INSTANCE = new SocializeUI();
	private String consumerKey;
	private String consumerSecret;
	private String facebookAppId;

	public static SocializeUI getInstance() {
		return INSTANCE;
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	/** The listener is not used by this stand-in. */
	public View showActionBar(Activity activity, int layoutId, String entityKey, ActionBarOptions options, Object listener) {
		View content = LayoutInflater.from(activity).inflate(layoutId, null);
		if (options != null && options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(activity);
			scroll.addView(content);
			content = scroll;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		TextView bar = new TextView(activity);
		bar.setSingleLine(true);
		bar.setText(entityKey);
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(0xFF333333);
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
