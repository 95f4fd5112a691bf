/*
 * Exercises entry audio end to end. Before each test the real AudioService is created and its
 * binder registered, so the app's binding reaches it. Every MediaPlayer Robolectric creates is
 * recorded, and TRACK is declared as a 10 s playable source. The static helpers, shared with
 * VideoTest, open an entry from the main screen's feed list, start the next activity under a
 * controller, fire a page link through the WebView's client, and play the podcast until the
 * service reports playing. Tests cover the bar's views, seeking, pausing, the notification and its
 * relaunch through FeedLaunchActivity, switching tracks and a prepare error.
 */
package com.cyvotia.app383984.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvotia.playback.PlaybackService;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.FeedLaunchActivity;
import com.cyvotia.app383984.activity.WebViewActivity;
import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.media.audio.AudioService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The entry's audio in AudioService, its bar, controls and notification. */
public class AudioTest extends AppTest {
    /**
     * TRACK is the podcast entry's enclosure on the local test server; the service must report it
     * as its current URL once the podcast page opens.
     */
    static final String PODCAST = "Podcast episode", TRACK = "http://localhost:8765/episode.mp3";
    /**
     * audio is the service object, service the PlaybackService its binder hands out, and player
     * the most recently created MediaPlayer.
     */
    AudioService audio;
    PlaybackService service;
    MediaPlayer player;

    @Before
    public void setUp() {
        audio = bindAudioService();
        service = (PlaybackService) audio.onBind(null);
        // Each new MediaPlayer overwrites player, so after a track change it holds the newest one;
        // the track-switch test compares against the old reference to see this.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        // MediaInfo(10000, 0) gives TRACK a 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new MediaInfo(10000, 0));
    }

    /** Creates the real AudioService and hands its binder to whoever binds to it in the app. */
    static AudioService bindAudioService() {
        AudioService s = Robolectric.buildService(AudioService.class).create().get();
        // Binding to this component name yields the same binder the test holds, so the app and the
        // test share one service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), AudioService.class), s.onBind(null));
        return s;
    }

    /** Taps the main screen's entry with this title and starts the entry page it opens. */
    static ActivityController<WebViewActivity> openEntry(Activity main, String title) throws Exception {
        ListView feed = main.findViewById(R.id.feedview);
        // Clicks every item whose title matches, passing the position as both position and id and
        // no view.
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            if (title.equals(((Entity) feed.getAdapter().getItem(i)).getTitle())) feed.performItemClick(null, i, i);
        // The click only starts the entry page; startNext waits for that intent and builds the
        // activity from it.
        return startNext(main, WebViewActivity.class);
    }

    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the source activity has started something, storing the intent through the
        // array because a lambda cannot assign a local.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // setup takes the activity through create, start and resume with the captured intent;
        // returning the controller lets callers pause, stop and destroy it later.
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Follows a link of the entry page through the page's own link handling. */
    static void tap(Activity page, String url) {
        WebView web = page.findViewById(R.id.feed_entry_webview);
        // The link must appear in the HTML last loaded into the page, so a test cannot tap a link
        // the page does not offer.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(url));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under the id R.string.audio_service_started, or null when none
        // is showing, which the pause test expects.
        return shadowOf(nm).getNotification(R.string.audio_service_started);
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Opens the podcast entry, taps Audio and waits until the service plays. */
    static ActivityController<WebViewActivity> playPodcast(Activity main, PlaybackService service) throws Exception {
        ActivityController<WebViewActivity> page = openEntry(main, PODCAST);
        // Waits for the service to pick up the entry's track before tapping, so the tap plays
        // TRACK.
        idleUntil(() -> TRACK.equals(service.getCurrentUrl()));
        tap(page.get(), "playaudio://this-does-not-matter");
        // The bar and its spinner appear at once; the spinner shows while the track prepares.
        assertEquals(View.VISIBLE, shown(page.get(), R.id.audio_player));
        assertEquals(View.VISIBLE, shown(page.get(), R.id.audiobar_spinner));
        idleUntil(() -> service.isPlaying());
        return page;
    }

    @Test
    public void audioButtonShowsBarPreparesAndPlaysTrack() throws Exception {
        WebViewActivity page = playPodcast(mainScreen(), service).get();
        assertEquals(View.GONE, shown(page, R.id.audiobar_spinner));
        assertEquals(View.VISIBLE, shown(page, R.id.audiobar_pause));
        assertEquals(View.GONE, shown(page, R.id.audiobar_play));
        SeekBar bar = page.findViewById(R.id.audiobar_progress);
        // Calls the service's buffering callback directly; 40 percent must show as secondary
        // progress 40.
        audio.onBufferingUpdate(player, 40);
        idleUntil(() -> bar.getSecondaryProgress() == 40);
        // 2500 ms of the 10000 ms track is 25 percent, so progress must reach at least 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        idleUntil(() -> bar.getProgress() >= 25);
    }

    @Test
    public void controlsPauseResumeSeekWithinBufferAndCloseTheBar() throws Exception {
        WebViewActivity page = playPodcast(mainScreen(), service).get();
        page.findViewById(R.id.audiobar_pause).performClick();
        // Pause stops the player, swaps the pause button for play and removes the notification.
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, shown(page, R.id.audiobar_play));
        assertEquals(View.GONE, shown(page, R.id.audiobar_pause));
        assertNull(notification());
        page.findViewById(R.id.audiobar_play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, shown(page, R.id.audiobar_pause));

        // With 40 percent buffered, dragging to 80 must seek only to 4000 ms, the buffered limit
        // (40 percent of 10000 ms).
        audio.onBufferingUpdate(player, 40);
        SeekBar bar = page.findViewById(R.id.audiobar_progress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(80);
        seek.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, player.getCurrentPosition());

        page.findViewById(R.id.audiobar_close).performClick();
        // Closing hides the bar within a second but leaves the player playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shown(page, R.id.audio_player));
        assertTrue(player.isPlaying());
    }

    @Test
    public void trackPlaysOnAfterPageClosesAndItsNotificationReopensTheEntry() throws Exception {
        ActivityController<WebViewActivity> page = playPodcast(mainScreen(), service);
        String pageUrl = page.get().getIntent().getStringExtra("url");
        // Pausing, stopping and destroying the page must not stop playback.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        Notification n = notification();
        assertEquals(context().getString(R.string.audio_service_started), n.tickerText.toString());
        assertEquals(PODCAST, shadowOf(n).getContentTitle().toString());
        assertEquals(context().getString(R.string.audio_service_hint), shadowOf(n).getContentText().toString());
        // The notification's content intent carries the same url extra the page was opened with;
        // launching it reaches FeedLaunchActivity, which starts the entry page again.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(pageUrl, open.getStringExtra("url"));
        Activity launcher = launch(open);
        assertTrue(launcher instanceof FeedLaunchActivity);
        WebViewActivity again = startNext(launcher, WebViewActivity.class).get();
        // The reopened page shows the same entry and, with the track still playing, the bar with
        // pause visible and no spinner.
        assertEquals(page.get().getIntent().getStringExtra("entry_url"), again.getIntent().getStringExtra("entry_url"));
        idleUntil(() -> shown(again, R.id.audiobar_pause) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(again, R.id.audio_player));
        assertEquals(View.GONE, shown(again, R.id.audiobar_spinner));
    }

    @Test
    public void notificationWhoseFeedFailsToLoadMovesOn() throws Exception {
        // With the served feed deleted, the launcher must still start the entry page and finish
        // itself.
        new File(data, "www/rss.xml").delete();
        Activity launcher = launch(new Intent(context(), FeedLaunchActivity.class)
                .putExtra("url", "http://localhost:8765/rss.xml").putExtra("entry_url", "http://localhost:8765/news/podcast.html"));
        startNext(launcher, WebViewActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void audioOnAnotherEntryPlaysThatEntrysTrack() throws Exception {
        File rss = new File(data, "www/rss.xml");
        String second = "http://localhost:8765/episode2.mp3";
        // Replacing the first <item> with a new item followed by <item> puts the second episode,
        // with its own enclosure, ahead of the existing items.
        Files.write(rss.toPath(), new String(Files.readAllBytes(rss.toPath()), "UTF-8").replaceFirst("<item>",
                "<item><title>Second episode</title><link>http://localhost:8765/news/second.html</link>"
                + "<guid>http://localhost:8765/news/second.html</guid><description>More audio.</description><enclosure url='" + second + "' type='audio/mpeg'/></item><item>")
                .getBytes("UTF-8"));
        // The second URL gets its own 10 s media info so its player can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new MediaInfo(10000, 0));
        // A fresh install's database, so the feed is read as served; the next test gets one too.
        DbHelperHolder.getInstance().close();
        try {
            Activity main = mainScreen();
            // The first page is destroyed while the podcast plays, so the service still holds
            // TRACK when the second entry opens.
            playPodcast(main, service).pause().stop().destroy();

            WebViewActivity page = openEntry(main, "Second episode").get();
            // The second page first shows pause because the first track is still playing; tapping
            // its Audio link must then switch tracks.
            idleUntil(() -> shown(page, R.id.audiobar_pause) == View.VISIBLE);
            MediaPlayer old = player;
            tap(page, "playaudio://this-does-not-matter");
            // Waits for a new MediaPlayer that is playing; comparing with old tells it apart,
            // since player changes on each creation.
            idleUntil(() -> player != old && player.isPlaying());
            assertEquals(second, shadowOf(player).getSourceUri().toString());
            assertEquals(second, service.getCurrentUrl());
        } finally {
            DbHelperHolder.getInstance().close();
        }
    }

    @Test
    public void trackThatFailsToPrepareShowsAudioError() throws Exception {
        // addException makes preparing TRACK fail with IOException; the page must then show the
        // audio error dialog, hide the spinner and leave the service not playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TRACK), new IOException("no such track"));
        WebViewActivity page = openEntry(mainScreen(), PODCAST).get();
        idleUntil(() -> TRACK.equals(service.getCurrentUrl()));
        tap(page, "playaudio://this-does-not-matter");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context().getString(R.string.audio_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, shown(page, R.id.audiobar_spinner));
        assertFalse(service.isPlaying());
    }
}
