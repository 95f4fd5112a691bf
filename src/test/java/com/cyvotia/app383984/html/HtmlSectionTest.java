/*
 * Checks the html section. Picking it on the main screen starts PhoneGapTabActivity, whose tab
 * holds an intent for PhoneGapActivityGroup. The test launches PhoneGapActivity itself with that
 * intent's extras so it can inspect the WebView. pickOnHtmlScreen passes the tab screen's result
 * back to the main screen by hand. The second test uses that helper to show that a section picked
 * there opens on the main screen and that Back leaves the main screen as it was.
 */
package com.cyvotia.app383984.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.history.HistoryEntry;
import com.cyvotia.app383984.phonegap.PhoneGapActivity;
import com.cyvotia.app383984.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app383984.phonegap.PhoneGapTabActivity;
import com.cyvotia.app383984.services.NavigationService;
import com.cyvotia.app383984.start.StartTest;

import org.junit.Test;

/** The html module opens the tab screen that hosts the section's page. */
public class HtmlSectionTest extends AppTest {
	@Test
	public void htmlModuleOpensTabScreenWithBundledPage() throws Exception {
		MainActivity main = StartTest.startMain();
		// Position 3 of the section list is the html module, which starts the tab screen instead
		// of changing the main flipper.
		StartTest.pick(main, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapTabActivity.class.getName(), next.getComponent().getClassName());
		PhoneGapTabActivity tab = (PhoneGapTabActivity) launch(next);
		assertEquals("Web", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		// Robolectric's TabHost keeps the tab's intent without starting it, and its ActivityThread
		// cannot embed an activity (LocalActivityManager): the test starts the page the group embeds.
		TabHost host = tab.getTabHost();
		assertEquals("PhoneGapActivityGroup", host.getCurrentTabTag());
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), content.getComponent().getClassName());
		assertEquals("Web", content.getStringExtra("section"));
		// Copying the tab content's extras gives the page the same section the group would
		// receive.
		Activity page = launch(new Intent(context(), PhoneGapActivity.class).putExtras(content));
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page loads the bundled asset index with JavaScript enabled.
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The tab screen shows the ad marker, and its first child is an image.
		LinearLayout ad = tab.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getChildAt(0) instanceof ImageView);
	}

	/** A section picked on the html screen opens on the main screen; Back opens nothing. */
	@Test
	public void sectionPickedOnHtmlScreenOpensOnMainScreen() throws Exception {
		MainActivity main = StartTest.startMain();
		NavigationService nav = AppManager.getInstance().getNavigationService();
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
		GridView grid = main.findViewById(R.id.albumview);
		pickOnHtmlScreen(main, 1);
		// Position 1 is the album section. The main flipper switches to the grid once the grid
		// lists its three pictures.
		idleUntil(() -> flipper.getCurrentView() == grid && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("Photos", nav.getCurrentEntry().title);
		pickOnHtmlScreen(main, 0);
		ListView feed = main.findViewById(R.id.feedview);
		idleUntil(() -> flipper.getCurrentView() == feed);
		assertEquals("News", nav.getCurrentEntry().title);

		// This history entry is kept so that assertSame can prove Back changed nothing.
		HistoryEntry before = nav.getCurrentEntry();
		StartTest.pick(main, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity tab = launch(next);
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		// The result the tab screen set on Back is delivered to the main screen by hand, as a real
		// return would deliver it.
		shadowOf(main).receiveResult(next, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
		idleUntil(() -> true);
		// The history entry and the shown view are the same objects as before, and no activity was
		// started. Back from the html screen therefore opened nothing.
		assertSame(before, nav.getCurrentEntry());
		assertSame(feed, flipper.getCurrentView());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Opens the html section from the main screen, picks a section in its list and hands its result back. */
	private static void pickOnHtmlScreen(MainActivity main, int section) throws Exception {
		StartTest.pick(main, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity tab = launch(next);
		// Picking a section on the tab screen finishes it with a result. That result, delivered
		// below, makes the main screen open the section.
		StartTest.pick(tab, section);
		assertTrue(tab.isFinishing());
		shadowOf(main).receiveResult(next, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
	}
}
