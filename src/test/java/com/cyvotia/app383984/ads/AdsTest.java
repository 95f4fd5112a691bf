/*
 * Checks ad placement for each ad_type the live config can name (the debug banner, a custom
 * WebView tag and the millennial view) and the cases where no ad is created. Each test may change
 * StartTest's config properties and the served config file; saveConf and restoreConf snapshot the
 * properties and put them back, and AppTest supplies a fresh copy of the served files for each
 * test.
 */
package com.cyvotia.app383984.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.activity.WebViewActivity;
import com.cyvotia.app383984.phonegap.PhoneGapTabActivity;
import com.cyvotia.app383984.start.StartTest;
import com.cyvotia.app383984.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The banner on the main screen, the entry page and the html section, by provider. */
public class AdsTest extends AppTest {
	/**
	 * The bundled asset page that a custom ad loads.
	 */
	private static final String TAG_PAGE = "file:///android_asset/custom_ad_tag.html";
	private Properties saved;

	@Before
	public void saveConf() throws Exception {
		// Properties holds only strings, so a shallow clone is an independent snapshot.
		saved = (Properties) StartTest.conf().clone();
	}

	@After
	public void restoreConf() throws Exception {
		// Restores the same object in place rather than replacing it, so every holder of conf()
		// sees the restored values.
		StartTest.conf().clear();
		StartTest.conf().putAll(saved);
	}

	private void adType(String type) throws Exception {
		// Replaces the literal "ad_type": "debug" text in the served config with the type chosen.
		StartTest.liveConfig(data, "\"ad_type\": \"debug\"", "\"ad_type\": \"" + type + "\"");
	}

	private static View adView(Activity screen) throws Exception {
		// getDeclaredField finds only fields declared on the screen's own class; a screen that
		// inherits adView would throw NoSuchFieldException.
		java.lang.reflect.Field f = screen.getClass().getDeclaredField("adView");
		f.setAccessible(true);
		return (View) f.get(screen);
	}

	private static Intent firstEntry(MainActivity main) {
		((ListView) main.findViewById(R.id.feedview)).performItemClick(null, 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void debugBannerOnMainAndEntryPage() throws Exception {
		MainActivity main = StartTest.startMain();
		LinearLayout marker = main.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		// The banner is identified by the resource its drawable was created from.
		assertEquals(R.drawable.banner, shadowOf(((ImageView) marker.getChildAt(0)).getDrawable()).getCreatedFromResId());
		FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams();
		// The content's bottom margin must equal 48 dp plus 50 dp converted to pixels.
		assertEquals(DensityUtils.dpToPx(48) + DensityUtils.dpToPx(50), content.bottomMargin);

		Activity page = launch(firstEntry(main));
		LinearLayout webMarker = page.findViewById(R.id.web_ad_marker);
		assertEquals(View.VISIBLE, webMarker.getVisibility());
		assertTrue(webMarker.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void customAdLoadsBundledTagAndOpensClicksOutside() throws Exception {
		adType("custom");
		MainActivity main = StartTest.startMain();
		WebView ad = (WebView) adView(main);
		assertEquals(TAG_PAGE, shadowOf(ad).getLastLoadedUrl());
		// Opening the asset fails with IOException if the tag page is not packaged.
		context().getAssets().open("custom_ad_tag.html").close();
		// The ad is attached only after its page finishes; the next line fires that event by hand.
		assertNull(ad.getParent());
		shadowOf(ad).getWebViewClient().onPageFinished(ad, TAG_PAGE);
		assertSame(main.findViewById(R.id.ad_marker), ad.getParent());

		// A link followed from inside the ad is handed out as an ACTION_VIEW intent, not loaded in
		// the ad.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://localhost:8765/ad.html");
		Intent out = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://localhost:8765/ad.html", out.getDataString());
		// A link no installed app opens leaves the screen up.
		shadowOf(main.getApplication()).checkActivities(true);
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "market://details?id=com.example.game"));
		assertFalse(main.isFinishing());

		// Picking a section reloads the ad.
		ad.loadUrl("about:blank");
		StartTest.pick(main, 0);
		assertEquals(TAG_PAGE, shadowOf(ad).getLastLoadedUrl());
	}

	@Test
	public void screensWhoseAdNeverLoadedCloseCleanly() throws Exception {
		adType("custom");
		// Controllers are kept so the test can drive each screen through to destroy.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView feed = main.get().findViewById(R.id.feedview);
		idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, firstEntry(main.get())).setup();
		Intent html = new Intent(context(), PhoneGapTabActivity.class).putExtra("section", "Web");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup();
		// The ad page never finished loading, so the ad was never attached.
		assertNull(adView(page.get()).getParent());
		// Destroyed in reverse order of creation; the test passes if none of these calls throws.
		tab.pause().stop().destroy();
		page.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/** At density 2 the ad is asked for the screen's width in pixels, its height in dp. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void millennialPlacesStandInKeyedByAdTag() throws Exception {
		adType("millennial");
		// Puts a known tag in place of the AD_TAG_ID text, so the placed view's apid can be
		// checked.
		edit(new java.io.File(data, "config/1.json"), "AD_TAG_ID", "MM-TAG-7");
		MainActivity main = StartTest.startMain();
		MMAdView ad = (MMAdView) ((LinearLayout) main.findViewById(R.id.ad_marker)).getChildAt(0);
		assertEquals("MM-TAG-7", ad.getApid());
		assertEquals("Ad", ad.getText().toString());
		// The requested width must equal the display's full width in pixels.
		assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), ad.getParameters().get("width"));
		assertEquals(String.valueOf(53 * 2), ad.getParameters().get("height"));
	}

	@Test
	public void noAdWhenDisabledOrOfflineAtStart() throws Exception {
		// With ads switched off, no ad view is created and the marker stays empty.
		StartTest.conf().setProperty("ads.enabled", "false");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(adView(main));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ad_marker)).getChildCount());

		AppManager.getInstance().persist(context());
		StartTest.conf().setProperty("ads.enabled", "true");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a Wi-Fi network that is disconnected, so the app starts offline; ads stay off
		// even though the property is back to true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(AppManager.getInstance().getAdManager().isAdsEnabled());
		assertNull(adView(main));
	}
}
