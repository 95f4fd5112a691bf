/*
 * Covers the path from splash to main screen, the section list, navigation history and Back,
 * refresh, and how config is chosen between the bundled copy, the server's live copy and the copy
 * kept on the device. Tests shape behaviour in two ways: by editing files the local server on port
 * 8765 serves from data, and by changing the shared ConfigProperties table through reflection in
 * conf(). The table is cloned before each test and restored after, since the changes would
 * otherwise leak into later tests. Most checks poll the main looper with idleUntil until views or
 * adapters reach the expected state. restartConfig persists and then restores the config service,
 * so the config is read again from the kept file and the server.
 */
package com.cyvotia.app383984.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.activity.SplashActivity;
import com.cyvotia.app383984.config.AppConfig;
import com.cyvotia.app383984.config.AppInfo;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.login.LoginActivity;
import com.cyvotia.app383984.messagepostage.MessagePostageActivity;
import com.cyvotia.app383984.services.ConnectionState;
import com.cyvotia.app383984.services.NavigationService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Splash to the main screen, sections, history and Back, refresh, live config. */
public class StartTest extends AppTest {
	/**
	 * Copy of the properties table taken before each test. It is needed because conf() hands back
	 * the live shared table, which tests change.
	 */
	private Properties saved;

	/** The loaded app.conf values: ConfigProperties has no setter, so tests change its table. */
	public static Properties conf() throws Exception {
		// load runs first so the table is filled before it is read. The reflection depends on the
		// private field being named properties; renaming it breaks every test that uses conf.
		ConfigProperties.getInstance().load(context());
		Field f = ConfigProperties.class.getDeclaredField("properties");
		f.setAccessible(true);
		return (Properties) f.get(ConfigProperties.getInstance());
	}

	@Before
	public void saveConf() throws Exception {
		// A shallow clone is enough here, since the table holds string keys and values.
		saved = (Properties) conf().clone();
	}

	@After
	public void restoreConf() throws Exception {
		// Clearing before putAll restores the table exactly. It drops keys a test added and brings
		// back keys a test removed, such as config.live.enabled in configKeyMissingOrMalformed.
		conf().clear();
		conf().putAll(saved);
	}

	/** Starts the main screen and waits for the home feed. */
	public static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView feed = main.findViewById(R.id.feedview);
		// Returns only once the feed adapter exists and holds at least one entry.
		idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		return main;
	}

	/**
	 * The position is passed as both the position and the id of the clicked item.
	 */
	public static void pick(Activity screen, int section) {
		((ListView) screen.findViewById(R.id.section_list)).performItemClick(null, section, section);
	}

	private static Intent nextStarted(Activity from) throws Exception {
		// A one-element array holds the result because the lambda cannot assign a local. Each poll
		// takes the next started intent, so polling stops at the first one found.
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static int shown(Activity main) {
		// The id of the flipper's current child tells which section view is on screen.
		return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	private static AppConfig config() {
		return AppManager.getInstance().getConfigService().getConfig();
	}

	/** Shapes the config the app loads: the server's live copy, with the edit. */
	public static void liveConfig(File data, String from, String to) throws Exception {
		edit(new File(data, "config/1.json"), from, to);
	}

	private static void restartConfig() throws Exception {
		// Persisting then restoring makes the config service read its config again.
		AppManager.getInstance().getConfigService().persist(context());
		AppManager.getInstance().getConfigService().restore(context());
	}

	@Test
	public void splashPrefetchesThenMainShowsHeaderSectionsAndFeed() throws Exception {
		long start = System.currentTimeMillis();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
		Intent next = nextStarted(splash);
		// The splash stays at least 500 ms even when the prefetch answers sooner.
		assertTrue(System.currentTimeMillis() - start >= 500);
		// The feed must already be cached before the main screen opens.
		assertNotNull(AppManager.getInstance().getFeedModule().getFeedService().getCachedFeed("http://localhost:8765/rss.xml"));
		Activity main = launch(next);

		TextView header = main.findViewById(R.id.titletext);
		assertEquals("Cyvotia Demo (live)", header.getText().toString());
		// Both the live title and the header colour rgb(32, 64, 128) come from the served config.
		assertEquals(Color.rgb(32, 64, 128), ((ColorDrawable) header.getBackground()).getColor());
		ListView sections = main.findViewById(R.id.section_list);
		// The served config gives four sections, and the one at index 1 is Photos with an icon
		// loaded.
		assertEquals(4, sections.getAdapter().getCount());
		assertEquals("Photos", ((AppInfo) sections.getAdapter().getItem(1)).getName());
		View row = sections.getAdapter().getView(1, null, sections);
		assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());

		final ListView feed = main.findViewById(R.id.feedview);
		// Four entries in the served rss.xml, and the feed view is the one shown.
		idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
		assertEquals(R.id.feedview, shown(main));
		assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
	}

	/** The start shows the server's live config, and the bundled one when the server lacks it. */
	@Test
	public void startShowsLiveConfigOrBundledOneOn404() throws Exception {
		assertEquals("Cyvotia Demo (live)", ((TextView) mainScreen().findViewById(R.id.titletext)).getText().toString());
		// Both copies must go. If only the server copy were deleted, the kept live copy would
		// still be used while within its life, as liveConfigReplacesBundledAndIsKeptForMaxLife
		// shows.
		new File(data, "config/1.json").delete();
		new File(context().getFilesDir(), "config.json").delete();
		restartConfig();
		assertEquals("Cyvotia Demo", ((TextView) mainScreen().findViewById(R.id.titletext)).getText().toString());
	}

	@Test
	public void splashMovesOnAtMaxWhenPrefetchFails() throws Exception {
		// With splash.max.ms at 1500 and rss.xml gone, the prefetch fails, so the splash only
		// moves on when the maximum ends, at least 1500 ms in.
		conf().setProperty("splash.max.ms", "1500");
		new File(data, "www/rss.xml").delete();
		long start = System.currentTimeMillis();
		Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void prefetchAnsweringAsMaxDelayEndsOpensMainOnce() throws Exception {
		// A 3000 ms maximum leaves time for the prefetch to answer before the delay ends.
		conf().setProperty("splash.max.ms", "3000");
		// Created only, so the prefetch's answer runs when the test lets it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		long maxEnd = System.currentTimeMillis() + 3000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs one main-looper task at a time until message 10001 is queued or the maximum has
		// passed. It sleeps when the looper is idle so the background prefetch can answer.
		while (!splash.getHandler().hasMessages(10001) && System.currentTimeMillis() < maxEnd) {
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
		}
		// The prefetch has answered; its message is handled once the maximum delay has passed.
		assertTrue(splash.getHandler().hasMessages(10001));
		// Sleeps until 500 ms past the maximum. For example, if maxEnd is 1000 ms away, it sleeps
		// 1500 ms and then idles the looper so the queued message is handled.
		Thread.sleep(Math.max(0, maxEnd + 500 - System.currentTimeMillis()));
		looper.idle();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second started activity would mean both the prefetch answer and the timeout opened the
		// main screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashWithoutSplashUrlGoesStraightToLogin() throws Exception {
		// Login is turned on and the splash_url key is renamed, so the config has no splash URL.
		liveConfig(data, "\"login\": false", "\"login\": true");
		edit(new File(data, "config/1.json"), "\"splash_url\"", "\"no_splash_url\"");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The intent is read at once without polling, so the splash starts the login screen during
		// setup.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://localhost:8765/login", next.getStringExtra("com.cyvotia.app383984.UiExtra.URL"));
	}

	@Test
	public void liveConfigReplacesBundledAndIsKeptForMaxLife() throws Exception {
		AppManager.getInstance().getConfigService().restore(context());
		assertEquals("Cyvotia Demo (live)", config().getDisplayName());
		File kept = new File(context().getFilesDir(), "config.json");
		assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).contains("Cyvotia Demo (live)"));

		liveConfig(data, "Cyvotia Demo (live)", "Cyvotia Demo (new)");
		restartConfig();
		assertEquals("Cyvotia Demo (live)", config().getDisplayName());
		// Backdating the kept file by 61 minutes takes it past its maximum life. Before that,
		// restarting still showed the kept live title, not the new one.
		kept.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L);
		restartConfig();
		assertEquals("Cyvotia Demo (new)", config().getDisplayName());
	}

	@Test
	public void configKeyMissingOrMalformed() throws Exception {
		// A missing flag reads as true; a served module without its icon loads with no icon.
		conf().remove("config.live.enabled");
		// Renaming the album module's icon key leaves that module with no icon.
		liveConfig(data, "\"icon\": \"media/icons/album.png\"", "\"iconx\": \"\"");
		AppManager.getInstance().getConfigService().restore(context());
		// The live title loads even though config.live.enabled was removed, so a missing flag
		// reads as enabled.
		assertEquals("Cyvotia Demo (live)", config().getDisplayName());
		assertEquals(4, config().getModules().size());
		assertNull(((AppInfo) config().getModules().get("http://localhost:8765/album.xml")).getIconUrl());

		// A malformed served config leaves the bundled one, and is not kept.
		AppManager.getInstance().getConfigService().persist(context());
		File kept = new File(context().getFilesDir(), "config.json");
		// The kept file is deleted so the malformed served config is the only live copy available.
		kept.delete();
		// Turning the modules array into an array of arrays makes the served config malformed.
		liveConfig(data, "\"modules\": [", "\"modules\": [[");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Cyvotia Demo", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		// The bundled title shows and no copy is kept, so the bad config was neither used nor
		// saved.
		assertFalse(kept.exists());
	}

	@Test
	public void pickedSectionsOpenByType() throws Exception {
		final MainActivity main = startMain();
		pick(main, 1);
		final GridView grid = main.findViewById(R.id.albumview);
		// The album section shows a grid of the three items served in album.xml.
		idleUntil(() -> shown(main) == R.id.albumview && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		pick(main, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://localhost:8765/message", next.getStringExtra("com.cyvotia.app383984.UiExtra.URL"));
	}

	@Test
	public void backReopensPreviousSectionThenLeaves() throws Exception {
		final MainActivity main = startMain();
		pick(main, 1);
		idleUntil(() -> shown(main) == R.id.albumview);
		main.onBackPressed();
		// Back moves the history at once, but the feed view is shown again only after the looper
		// runs.
		assertEquals("News", AppManager.getInstance().getNavigationService().getCurrentEntry().title);
		idleUntil(() -> shown(main) == R.id.feedview);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void historyKeepsTenEntries() throws Exception {
		MainActivity main = startMain();
		NavigationService nav = AppManager.getInstance().getNavigationService();
		// Eleven opens on top of the start entry make 12 pushes. Only 10 are kept, u2 to u11. Nine
		// Backs reach u2 and the tenth finishes the screen, so backs is 10 and u2 stays current.
		for (int i = 1; i <= 11; i++) {
			nav.open(main, "u" + i, "t" + i, R.id.errorview);
		}
		int backs = 0;
		while (!main.isFinishing() && backs < 20) {
			main.onBackPressed();
			backs++;
		}
		assertEquals(10, backs);
		assertEquals("u2", nav.getCurrentEntry().url);
	}

	@Test
	public void refreshIconReloadsFromNetwork() throws Exception {
		final MainActivity main = startMain();
		String item = "<item><title>Fresh story</title><link>http://localhost:8765/news/fresh.html</link>"
				+ "<guid>http://localhost:8765/news/fresh.html</guid><description>New.</description>"
				+ "<pubDate>Fri, 10 Jan 2025 08:00:00 GMT</pubDate></item>\n</channel>";
		// The new item goes before </channel>, so the feed grows from 4 to 5 entries with the
		// fresh story first.
		edit(new File(data, "www/rss.xml"), "</channel>", item);
		View icon = main.findViewById(R.id.slider_refresh);
		// Waiting for a non-zero width ensures the icon has been laid out, so its visible rect
		// gives real tap coordinates.
		idleUntil(() -> icon.getVisibility() == View.VISIBLE && icon.getWidth() > 0);
		Rect r = new Rect();
		icon.getGlobalVisibleRect(r);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and the slider must report that it handled it.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
		assertTrue(main.findViewById(R.id.slider).dispatchTouchEvent(down));
		final ListView feed = main.findViewById(R.id.feedview);
		idleUntil(() -> feed.getAdapter().getCount() == 5);
		assertEquals("Fresh story", ((com.cyvotia.app383984.feed.components.Entity) feed.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void refreshReloadsSectionWithoutTypeAndEntryOutsideSections() throws Exception {
		// Removing the type key leaves the news section with no type, so refresh must still reload
		// it.
		liveConfig(data, "\"type\": \"rss\", ", "");
		MainActivity main = startMain();
		View progress = main.findViewById(R.id.slider_progress);
		assertTrue(shadowOf(main).clickMenuItem(R.id.mnu_refresh));
		// Progress shows as soon as refresh starts and is gone once the reload ends.
		assertEquals(View.VISIBLE, progress.getVisibility());
		idleUntil(() -> progress.getVisibility() == View.GONE);

		// An entry opened directly, not from the section list, must also refresh.
		AppManager.getInstance().getNavigationService().open(main, "http://localhost:8765/atom.xml", "Atom", R.id.feedview);
		idleUntil(() -> "Atom".equals(((TextView) main.findViewById(R.id.slider_text)).getText().toString()));
		assertTrue(shadowOf(main).clickMenuItem(R.id.mnu_refresh));
		assertEquals(View.VISIBLE, progress.getVisibility());
		idleUntil(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void refreshOfflineShowsNoInternetDialog() throws Exception {
		MainActivity main = startMain();
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected wifi network makes refresh show the no-connection dialog.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(shadowOf(main).clickMenuItem(R.id.mnu_refresh));
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A connectivity broadcast for a lost network leaves the app offline, one for its return online. */
	@Test
	public void connectivityBroadcastFollowsTheNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network is saved so it can be restored later in the test.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Only CONNECTED is ruled out; the test does not fix which offline state results.
		assertNotEquals(ConnectionState.CONNECTED, AppManager.getInstance().getNetworkMonitor().getState());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionState.CONNECTED, AppManager.getInstance().getNetworkMonitor().getState());
	}
}
