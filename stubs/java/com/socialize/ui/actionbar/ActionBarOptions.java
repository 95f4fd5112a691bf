/* Stand-in for the Socialize SDK's ActionBarOptions: the one option the project sets, kept for
 * SocializeUI.showActionBar. */
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	private boolean addScrollView = true;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
