/*
 * Covers the feed section end to end: MainActivity fetches the section's feed from the local test
 * site, FeedLoader stores the entries in the database, and the list shows them. The helpers read
 * the listed titles, which child of the main flipper is shown, and the error text. rewrite edits a
 * served file in place by regular expression before the activity or a refresh reads it. Loading is
 * asynchronous, so each test waits with idleUntil for the list size or page it expects before
 * asserting.
 */
package com.cyvotia.app383984.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.services.DatabaseService;
import com.cyvotia.app383984.ui.ViewHolder;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A feed section is fetched, parsed, stored and listed; errors, sync and purge. */
public class FeedsTest extends AppTest {
    private static final String RSS = "http://localhost:8765/rss.xml";

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView feed(Activity a) {
        return a.findViewById(R.id.feedview);
    }

    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<String>();
        ListView list = feed(a);
        // The null check on the adapter lets this helper be polled before the first load has set
        // an adapter. In that case it returns an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private static int shownPage(Activity a) {
        // Returns the id of the flipper's current child, which the tests compare with feedview or
        // errorview.
        return ((ViewFlipper) a.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    private static String errorText(Activity a) {
        return ((TextView) a.findViewById(R.id.error_text)).getText().toString();
    }

    private void rewrite(String name, String regex, String to) throws Exception {
        File f = new File(data, "www/" + name);
        // The whole file is read and written as UTF-8. Because replaceAll treats regex as a
        // regular expression, callers must escape any special characters in literal text.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll(regex, to).getBytes("UTF-8"));
    }

    @Test
    public void rssSectionListsItsStoredEntriesNewestFirstWithTheirIcons() throws Exception {
        MainActivity main = main();
        // The served feed has four items. Waiting on that count avoids asserting on a list that is
        // only partly filled.
        idleUntil(() -> titles(main).size() == 4);
        assertEquals(Arrays.asList("Report from London", "Video report", "Podcast episode", "Welcome to the news"), titles(main));
        assertEquals(R.id.feedview, shownPage(main));
        ListView list = feed(main);
        // Calling getView without a recycled view builds a fresh row. Its tag is the ViewHolder,
        // with its fields filled for that entry.
        ViewHolder london = (ViewHolder) list.getAdapter().getView(0, null, list).getTag();
        ViewHolder video = (ViewHolder) list.getAdapter().getView(1, null, list).getTag();
        ViewHolder podcast = (ViewHolder) list.getAdapter().getView(2, null, list).getTag();
        ViewHolder welcome = (ViewHolder) list.getAdapter().getView(3, null, list).getTag();
        assertEquals("The first story, with a picture.", welcome.description.getText().toString());
        assertEquals("Ann Writer", welcome.author.getText().toString());
        assertEquals(View.VISIBLE, welcome.pubDate.getVisibility());
        // The audio, movie and geo icons follow the entry's media, so the podcast row shows only
        // the audio icon.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(podcast.audioIcon.getVisibility(), podcast.movieIcon.getVisibility(), podcast.geoIcon.getVisibility()));
        assertEquals(View.VISIBLE, video.movieIcon.getVisibility());
        assertEquals(View.VISIBLE, london.geoIcon.getVisibility());
        // the list is read back from the database
        assertEquals("http://localhost:8765/episode.mp3", FeedLoader.findEntityByUrl("http://localhost:8765/news/podcast.html").getPlayableAudioUrl());
    }

    @Test
    public void atomFeedListsItsEntriesFromLinksAndContent() throws Exception {
        // Serving the Atom file under the rss.xml name makes the same section load an Atom feed.
        Files.copy(new File(data, "www/atom.xml").toPath(), new File(data, "www/rss.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainActivity main = main();
        idleUntil(() -> titles(main).size() == 2);
        assertEquals(Arrays.asList("Second atom entry", "First atom entry"), titles(main));
        Entity second = (Entity) feed(main).getAdapter().getItem(0);
        assertEquals("http://localhost:8765/atom/2.html", second.getUrl());
        assertEquals("http://localhost:8765/picture2.png", second.getImageUrl());
        assertEquals("The second entry, with a picture.", second.getSummary());
        // ISO 8601 published times, one with an offset
        assertEquals(Date.from(Instant.parse("2025-01-07T10:00:00Z")), second.getPubdate());
        assertEquals("http://localhost:8765/thumb.png", ((Entity) feed(main).getAdapter().getItem(1)).getThumbnailUrl());
    }

    @Test
    public void itemWithALatitudeButNoLongitudeIsListedWithoutAPlace() throws Exception {
        // Dropping the longitude leaves only a latitude, which is not enough for a place. The
        // London row (row 0) therefore keeps its geo icon hidden.
        rewrite("rss.xml", "<geo:long>-0.12</geo:long>", "");
        MainActivity main = main();
        idleUntil(() -> titles(main).size() == 4);
        ListView list = feed(main);
        assertEquals(View.GONE, ((ViewHolder) list.getAdapter().getView(0, null, list).getTag()).geoIcon.getVisibility());
    }

    @Test
    public void refreshHidesAnEntryThatLeftTheFeed() throws Exception {
        MainActivity main = main();
        idleUntil(() -> titles(main).size() == 4);
        // (?s) lets the dot match newlines, and the lazy .*? stops at the podcast item's own
        // closing tag. Only that one item is removed.
        rewrite("rss.xml", "(?s)<item>\\s*<title>Podcast episode</title>.*?</item>", "");
        // A refresh fetches the edited feed again. The entry that is missing from it drops out of
        // the list.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        idleUntil(() -> titles(main).size() == 3);
        assertEquals(Arrays.asList("Report from London", "Video report", "Welcome to the news"), titles(main));
        // hidden, not deleted
        assertNotNull(FeedLoader.findEntityByUrl("http://localhost:8765/news/podcast.html"));
    }

    @Test
    public void purgeOnDatabaseStartKeepsMaxEntriesHiddenRows() throws Exception {
        AppManager.getInstance().restore(context());
        DatabaseService db = AppManager.getInstance().getDatabaseService();
        db.restore(context());
        int max = ConfigProperties.getInstance().getIntOr("max.entries", 100);
        Dao<Entity, String> dao = db.getHelper().getDao(Entity.class);
        // Creates max + 3 rows, with indexes 0 to max + 2. Row 0 gets status 0 and the rest get
        // status 1, so with max 100 there are 102 rows of status 1.
        for (int i = 0; i <= max + 2; i++) {
            Entity e = new Entity();
            e.setUrl("http://localhost:8765/old/" + i);
            e.setStatus(i == 0 ? 0 : 1);
            dao.create(e);
        }
        // Persisting and then restoring restarts the database service. The purge runs at that
        // start.
        db.persist(context());
        db.restore(context());
        Dao<Entity, String> reopened = db.getHelper().getDao(Entity.class);
        // The purge is asynchronous, so the test waits until the count of status-1 rows has
        // dropped.
        idleUntil(() -> reopened.queryForEq("status", 1).size() < max + 2);
        // Exactly max status-1 rows remain, and the status-0 row is still there, so the purge
        // trims only the status-1 rows.
        assertEquals(max, reopened.queryForEq("status", 1).size());
        assertNotNull(reopened.queryForId("http://localhost:8765/old/0"));
    }

    @Test
    public void feedErrorsShowTheErrorPageTheDialogAndTheNoConnectionPage() throws Exception {
        // Without rss.xml the site answers not found. The first load therefore shows the error
        // page rather than a dialog.
        new File(data, "www/rss.xml").delete();
        MainActivity main = main();
        idleUntil(() -> shownPage(main) == R.id.errorview);
        String notFound = main.getString(R.string.RESULT_FAIL_NOT_FOUND);
        assertEquals(notFound, errorText(main));

        // The first failure showed no dialog. A refresh that fails the same way shows its message
        // in a dialog instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(notFound, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing the active network makes the next open fail before any request is made, and the
        // error page shows the no-connection text.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppManager.getInstance().getNavigationService().open(main, "http://localhost:8765/atom.xml", "Atom", R.id.feedview);
        idleUntil(() -> "No Internet Connection".equals(errorText(main)));
        assertEquals(R.id.errorview, shownPage(main));
    }

    @Test
    public void unreachableFeedShowsTheConnectionFailure() throws Exception {
        MainActivity main = main();
        idleUntil(() -> titles(main).size() == 4);
        // Nothing is expected to listen on this port, so the connection fails and the error page
        // shows the IO-error message.
        AppManager.getInstance().getNavigationService().open(main, "http://localhost:1/feed.xml", "Gone", R.id.feedview);
        idleUntil(() -> shownPage(main) == R.id.errorview);
        assertEquals(main.getString(R.string.RESULT_FAIL_IO_ERROR), errorText(main));
    }
}
