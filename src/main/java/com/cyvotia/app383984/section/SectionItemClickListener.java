/*
 * Handles taps in the section list. It closes the slider drawer, shows an ad when a trigger view
 * was given, then opens the tapped module. Subclasses can override onItemSelected to change that
 * last step.
 */
package com.cyvotia.app383984.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.config.AppInfo;
import com.cyvotia.app383984.services.ViewService;

import java.util.ArrayList;
import java.util.List;

public class SectionItemClickListener implements AdapterView.OnItemClickListener {
	private List<AppInfo> items;
	protected Activity activity;
	private View trigger;

	public SectionItemClickListener(Activity activity, View trigger) {
		this.activity = activity;
		// position indexes this copy, so it lines up with SectionListAdapter rows only when both
		// copies of the module values come out in the same order.
		this.items = new ArrayList<AppInfo>(AppManager.getInstance().getConfigService().getConfig().getModules().values());
		this.trigger = trigger;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		SlidingDrawer drawer = (SlidingDrawer) this.activity
				.findViewById(R.id.slider);
		if (drawer != null) {
			drawer.close();
		}
		if (trigger != null) {
			AppManager.getInstance().getAdManager().showAd(trigger, null);
		}

		AppInfo info = this.items.get(position);
		this.onItemSelected(info, position);
	}

	protected void onItemSelected(AppInfo info, int position) {
		// The module type picks the view id. activity must be a BaseActivity for the cast below.
		int viewId = ViewService.idForName(info.getType());
		AppManager
				.getInstance()
				.getNavigationService()
				.open((BaseActivity) this.activity, info.getUrl(),
						info.getName(), viewId);
	}
}
