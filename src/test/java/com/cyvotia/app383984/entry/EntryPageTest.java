/*
 * Drives an entry of the home feed from the list into WebViewActivity and checks the page it
 * renders, how links and menu items leave the app, Back, and the bar above the page. openEntry
 * goes through the main screen, clicks the row with the given title and follows the activity that
 * click started. page reads back the HTML last handed to the WebView. installBrowser registers an
 * activity for http ACTION_VIEW intents, so tests can compare behaviour with and without a
 * handler. Tests that edit www/rss.xml do so before calling openEntry, because the feed is read as
 * the main screen starts.
 */
package com.cyvotia.app383984.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.activity.WebViewActivity;
import com.cyvotia.app383984.feed.components.Entity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** An entry of the home feed shown as a page, its links, menu, Back and the Socialize bar. */
public class EntryPageTest extends AppTest {

    /** Splash -> main screen with the home feed, then taps the entry with this title. */
    public static Activity openEntry(String title) throws Exception {
        Activity main = mainScreen();
        ListView feed = main.findViewById(R.id.feedview);
        // The loop does not stop at the first match, so every row with this title is clicked. The
        // feed's titles are therefore expected to be unique.
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            if (title.equals(((Entity) feed.getAdapter().getItem(i)).getTitle()))
                feed.performItemClick(null, i, feed.getItemIdAtPosition(i));
        return follow(main);
    }

    public static String page(Activity entry) {
        // Only the most recent loadDataWithBaseURL call is seen. If the activity never loaded data
        // that way, the call returns null and reading data throws a NullPointerException.
        return shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Lets ACTION_VIEW of http links resolve to an outside browser. */
    static void installBrowser() {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // The activity is registered with the package manager before its filter is added, because
        // the filter is attached to an activity that must already be known.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(browser);
        try {
            shadowOf(context().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            // The checked exception is wrapped in an AssertionError so that callers need not
            // declare it and the test fails at this point.
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappedEntryIsShownAsPage() throws Exception {
        String html = page(openEntry("Podcast episode"));
        // Each marker checks one source of the page: the bundled stylesheet, the configured CSS
        // and JS snippets, the header fields and the body text.
        assertTrue(html.contains(".UIButton")); // assets/main.css
        assertTrue(html.contains("#cyvotia-header-title{font-weight:bold}")); // css_snippet
        assertTrue(html.contains("var cyvotiaSection='rss';")); // js_snippet
        assertTrue(html.contains("<p id='cyvotia-header-title'>Podcast episode</p>"));
        assertTrue(html.contains("<p id='cyvotia-header-author'>Bob Speaker</p>"));
        assertTrue(html.contains("<p id='cyvotia-header-date'>"));
        assertTrue(html.contains("An audio story."));
        // The audio entry gets only the audio link scheme. The video entry checked below gets the
        // video scheme and no audio scheme.
        assertTrue(html.contains("playaudio://"));
        assertFalse(html.contains("playvideo://") || html.contains("showmap://"));

        html = page(openEntry("Video report"));
        assertTrue(html.contains("playvideo://"));
        assertFalse(html.contains("playaudio://"));
    }

    @Test
    public void linkOpensOutsideOrShowsError() throws Exception {
        // Putting a plain URL into the first item's description checks that the page turns it into
        // an anchor.
        edit(new File(data, "www/rss.xml"), "with a picture.", "more at http://localhost:8765/more.html");
        Activity entry = openEntry("Welcome to the news");
        assertTrue(page(entry).contains("<a href=\"http://localhost:8765/more.html\">"));
        WebView web = entry.findViewById(R.id.feed_entry_webview);
        // Calling the client directly stands for a tap on the link. With no activity that handles
        // the view intent, an alert with the link error message appears.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8765/more.html");
        assertEquals(context().getString(R.string.url_link_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        installBrowser();
        // Once the browser is registered, the same tap starts an ACTION_VIEW intent for that URL
        // instead of showing an alert.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8765/more.html");
        Intent view = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/more.html", view.getDataString());
    }

    @Test
    public void shareAndOpenLink() throws Exception {
        Activity entry = openEntry("Welcome to the news");
        Menu menu = new RoboMenu(entry);
        entry.onCreateOptionsMenu(menu);
        // Share and link are both enabled because the entry was found in the store.
        assertTrue(menu.findItem(R.id.mnu_share).isEnabled() && menu.findItem(R.id.mnu_link).isEnabled());

        shadowOf(entry).clickMenuItem(R.id.mnu_share);
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Welcome to the news", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title, the entry link, a blank line, and a closing line naming
        // the site.
        assertEquals("Welcome to the news\nhttp://localhost:8765/news/welcome.html\n\nShared from http://localhost:8765",
                share.getStringExtra(Intent.EXTRA_TEXT));

        installBrowser();
        shadowOf(entry).clickMenuItem(R.id.mnu_link);
        assertEquals("http://localhost:8765/news/welcome.html", shadowOf(entry).getNextStartedActivity().getDataString());
    }

    @Test
    public void entryWithoutContentOrPointIsShown() throws Exception {
        // Removing the video entry's description leaves an item with no content. The page is still
        // built from its header, and the activity stays open.
        edit(new File(data, "www/rss.xml"), "<description>A video story.</description>", "");
        Activity entry = openEntry("Video report");
        assertTrue(page(entry).contains("<p id='cyvotia-header-title'>Video report</p>"));
        assertFalse(entry.isFinishing());
    }

    @Test
    public void backReturnsToMain() throws Exception {
        Activity entry = openEntry("Welcome to the news");
        // Back does not only finish the activity: it also starts the main activity explicitly, and
        // both effects are checked.
        entry.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void socializeBarOnlyWhenEnabledWithKeys() throws Exception {
        Activity entry = openEntry("Welcome to the news");
        // This is the activity's root layout. With the bar enabled, its second child is a TextView
        // that holds the entry's link.
        ViewGroup root = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8765/news/welcome.html", ((TextView) root.getChildAt(1)).getText().toString());

        // An empty consumer secret turns the bar off, so the WebView becomes the first child of
        // the root layout.
        AppManager.getInstance().getConfigService().getConfig().setConsumerSecret("");
        entry = openEntry("Welcome to the news");
        root = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.id.feed_entry_webview, root.getChildAt(0).getId());
    }

    /** An entry whose link is already https keeps it in the bar. */
    @Test
    public void socializeBarKeepsSecureLink() throws Exception {
        // An https link in the feed reaches the bar unchanged, as the assertion below shows.
        edit(new File(data, "www/rss.xml"), "http://localhost:8765/news/welcome.html", "https://localhost:8765/news/welcome.html");
        Activity entry = openEntry("Welcome to the news");
        ViewGroup root = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost:8765/news/welcome.html", ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void entryNotInStoreReturnsToMain() throws Exception {
        openEntry("Welcome to the news");
        // entry_url names an entry that is not in the store. openEntry above is called only so
        // that the feed has already been loaded and stored.
        Intent intent = new Intent(context(), WebViewActivity.class)
                .putExtra("url", "http://localhost:8765/rss.xml").putExtra("entry_url", "http://localhost:8765/news/none.html");
        Activity entry = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // With no stored entry, the activity starts the main screen and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
        Menu menu = new RoboMenu(entry);
        entry.onCreateOptionsMenu(menu);
        // Without a stored entry, neither share nor link is enabled.
        assertFalse(menu.findItem(R.id.mnu_share).isEnabled() || menu.findItem(R.id.mnu_link).isEnabled());
    }

    @Test
    public void youtubeEntryGoesToOutsidePlayer() throws Exception {
        // A link to a video site makes the activity hand the link to an outside viewer instead of
        // building a page, so no data ever reaches the WebView.
        edit(new File(data, "www/rss.xml"), "<link>http://localhost:8765/news/video.html</link>", "<link>http://www.youtube.com/watch?v=abc</link>");
        installBrowser();
        Activity entry = openEntry("Video report");
        assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(entry).getNextStartedActivity().getDataString());
        assertNull(shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());
    }
}
