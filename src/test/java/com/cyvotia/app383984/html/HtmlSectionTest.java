package com.cyvotia.app383984.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.phonegap.PhoneGapActivity;
import com.cyvotia.app383984.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app383984.phonegap.PhoneGapTabActivity;
import com.cyvotia.app383984.start.StartTest;

import org.junit.Test;

/** Issue 12: the html module opens the tab screen that hosts the section's page. */
public class HtmlSectionTest extends AppTest {
	@Test
	public void htmlModuleOpensTabScreenWithBundledPage() throws Exception {
		MainActivity main = StartTest.startMain();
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
		Activity page = launch(new Intent(context(), PhoneGapActivity.class).putExtras(content));
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		LinearLayout ad = tab.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getChildAt(0) instanceof ImageView);

		StartTest.pick(tab, 1);
		assertEquals(1, shadowOf(tab).getResultCode());
		assertTrue(tab.isFinishing());
		Activity again = launch(next);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
