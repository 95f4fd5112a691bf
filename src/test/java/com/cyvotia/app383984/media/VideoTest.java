/*
 * Drives the full-screen video player. Each test binds the real audio service, opens the video
 * entry through AudioTest's helpers, taps its Video link and starts VideoViewActivityNew, keeping
 * the surface, seek bar and play button in fields. The VideoView is shadowed, so prepared and
 * buffer set its duration and internal fields by reflection and fire the prepared listener by
 * hand. Tests cover waiting for enough buffer, the controls hiding and reappearing on touch, play
 * and pause icons, seeking, completion, errors, cancelling the loading dialog and stopping
 * background audio.
 */
package com.cyvotia.app383984.media;

import static com.cyvotia.app383984.media.AudioTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.playback.PlaybackService;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.VideoViewActivityNew;
import com.cyvotia.app383984.activity.WebViewActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The full-screen player VideoViewActivityNew, opened from the entry page's Video link. */
public class VideoTest extends AppTest {
    PlaybackService audio;
    VideoView video;
    SeekBar bar;
    ImageButton play;

    @Before
    public void bindAudio() {
        // The binder is kept so the last test can watch the video player stop the podcast.
        audio = (PlaybackService) AudioTest.bindAudioService().onBind(null);
    }

    /** Taps Video on the main screen's video entry and starts the player it opens. */
    VideoViewActivityNew openPlayer(Activity main) throws Exception {
        WebViewActivity page = AudioTest.openEntry(main, "Video report").get();
        AudioTest.tap(page, "playvideo://this-does-not-matter");
        VideoViewActivityNew player = AudioTest.startNext(page, VideoViewActivityNew.class).get();
        video = player.findViewById(R.id.video_surface);
        bar = player.findViewById(R.id.video_progress);
        play = player.findViewById(R.id.btn_video_play);
        // The page's video URL must reach the VideoView unchanged.
        assertEquals("http://localhost:8765/clip.mp4", shadowOf(video).getVideoURIString());
        return player;
    }

    /** The device's player reports the 10 s clip prepared, with this share buffered. */
    void prepared(int buffered) {
        shadowOf(video).setDuration(10000);
        // VideoView's getBufferPercentage reports mCurrentBufferPercentage only while mMediaPlayer
        // is non-null, so both are set.
        ReflectionHelpers.setField(video, "mMediaPlayer", new MediaPlayer());
        buffer(buffered);
        // The listener is fired with a null player, so the activity's handler must not rely on
        // that argument.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
    }

    void buffer(int percent) {
        ReflectionHelpers.setField(video, "mCurrentBufferPercentage", percent);
    }

    static int icon(ImageButton button) {
        // The resource id the button's drawable was created from, which tells play_icon from
        // pause_icon.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static void idleUntilShown(Activity a, int id, int visibility) throws Exception {
        idleUntil(() -> {
            // Each poll advances the main looper 100 ms, so delayed hide and show callbacks get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(a, id) == visibility;
        });
    }

    @Test
    public void videoPlaysOnceBufferedAndItsControlsHideShowToggleAndGoBack() throws Exception {
        VideoViewActivityNew player = openPlayer(AudioTest.mainScreen());
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        prepared(4);
        // 4 percent buffered shows as 40% in the loading dialog and does not start playback; at 50
        // percent playback starts and the dialog closes.
        idleUntil(() -> "Buffering... 40%".equals(shadowOf(loading).getMessage().toString()));
        assertFalse(video.isPlaying());
        buffer(50);
        idleUntil(() -> video.isPlaying());
        assertFalse(loading.isShowing());
        assertEquals(R.drawable.pause_icon, icon(play));

        // The controls and the navigation bar hide on their own; a touch on the surface brings the
        // controls back.
        idleUntilShown(player, R.id.video_controls, View.GONE);
        assertEquals(View.GONE, shown(player, R.id.video_navigation));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleUntilShown(player, R.id.video_controls, View.VISIBLE);

        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_icon, icon(play));
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause_icon, icon(play));
        player.findViewById(R.id.btn_video_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void seekMovesPlaybackThenPollingGoesOnAndCompletionShowsPlay() throws Exception {
        openPlayer(AudioTest.mainScreen());
        prepared(50);
        idleUntil(() -> video.isPlaying());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        Thread.sleep(700);
        // Half the bar's max seeks to 5000 ms of the 10000 ms clip; after a seek made directly on
        // the view, polling must move the bar to 8/10 of its max.
        bar.setProgress(bar.getMax() / 2);
        seek.onStopTrackingTouch(bar);
        assertEquals(5000, video.getCurrentPosition());
        video.seekTo(8000);
        idleUntil(() -> bar.getProgress() == bar.getMax() * 8 / 10);

        // Completion rewinds to 0 and switches the button back to the play icon.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(0, video.getCurrentPosition());
        assertEquals(R.drawable.play_icon, icon(play));
    }

    @Test
    public void playerErrorShowsVideoErrorMessage() throws Exception {
        openPlayer(AudioTest.mainScreen());
        Dialog loading = ShadowDialog.getLatestDialog();
        // An error closes the loading dialog and shows the video error message.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
        assertEquals(context().getString(R.string.video_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancellingLoadingClosesPlayer() throws Exception {
        VideoViewActivityNew player = openPlayer(AudioTest.mainScreen());
        // Cancelling the loading dialog finishes the player.
        ShadowDialog.getLatestDialog().cancel();
        idleUntil(player::isFinishing);
    }

    @Test
    public void playerReleasesTheBackgroundAudio() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioTest.TRACK), new MediaInfo(10000, 0));
        Activity main = AudioTest.mainScreen();
        // Plays the podcast and destroys its page, so the service alone holds the audio.
        AudioTest.playPodcast(main, audio).pause().stop().destroy();
        int[] made = {0};
        // Counts MediaPlayers created from here on; opening the video must stop the audio without
        // any new player being created, so the service's duration stays 0.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> made[0]++);
        openPlayer(main);
        idleUntil(() -> !audio.isPlaying());
        // the released player stays released: no new one buffers the track unasked
        assertEquals(0, audio.getDuration());
        assertEquals(0, made[0]);
    }
}
