/*
 * Exercises the image cache that the image service owns, and the views that show its pictures.
 * load requests a URL with an Answer callback and idles the main looper until a result code
 * arrives. cached and thumbnail map a URL to the cache's files, named by the URL's MD5 hash, with
 * _thumb added for the thumbnail. site starts a socket server on a free port that replays fixed
 * HTTP answers, one per connection. Most tests call AppManager.restore first, so the cache starts
 * from its saved state.
 */
package com.cyvotia.app383984.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.AlbumImageActivity;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.image.cache.ImageCache;
import com.cyvotia.app383984.image.cache.ImageCacheRef;
import com.cyvotia.app383984.ui.ViewHolder;
import com.cyvotia.app383984.util.Md5Hasher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The image cache, thumbnails in rows and grid cells, and the album viewer. */
@GraphicsMode(NATIVE)
public class ImagesTest extends AppTest {
    private static final String PICTURE1 = "http://localhost:8765/picture1.png";
    private static final String PICTURE3 = "http://localhost:8765/picture3.png";
    private static final String MISSING = "http://localhost:8765/missing.png";

    /** Records the result the cache answers with. */
    static final class Answer implements ResultCallback {
        /**
         * The field is volatile because the callback may run on another thread while the test
         * thread polls it. Only onSuccess records a result, so the field stays null until one
         * arrives.
         */
        volatile Integer result;
        public void onSuccess(Object o, Integer r) { result = r; }
        public void onError(Exception e, Integer r) { }
        public void onUpdate(Object o, Integer r) { }
        public void onMessage(String s) { }
    }

    private static ImageCache cache() {
        return AppManager.getInstance().getImageService().getImageCache();
    }

    /** Requests the picture and waits for the answer; true in answeredAtOnce[0] when it came at once. */
    private static int load(String url, boolean[] answeredAtOnce) throws Exception {
        Answer answer = new Answer();
        cache().load(url, answer);
        // This check runs right after load returns and before any idling. It is true only when the
        // cache answered synchronously from what it already held.
        if (answeredAtOnce != null) answeredAtOnce[0] = answer.result != null;
        idleUntil(() -> answer.result != null);
        return answer.result;
    }

    /** A site on a free port that answers its connections in turn with these bytes, or never for null. */
    private static ServerSocket site(byte[]... answers) throws IOException {
        // Port 0 asks the system for any free port, and callers read that port back with
        // getLocalPort.
        ServerSocket site = new ServerSocket(0);
        new Thread(() -> {
            try {
                for (byte[] answer : answers) {
                    Socket s = site.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Request lines are read up to the blank line that ends the HTTP headers
                    // before answering. The request itself is not checked.
                    while (!request.readLine().isEmpty()) { }
                    // A null answer writes nothing and leaves the connection open, so the client
                    // waits for its read timeout. Otherwise the stream is closed after writing,
                    // which ends the response.
                    if (answer != null) try (OutputStream out = s.getOutputStream()) { out.write(answer); }
                }
            } catch (IOException e) { }
        }).start();
        return site;
    }

    /** A 200 answer that declares the whole picture and sends its first bytes. */
    private static byte[] picture(byte[] png, int sent) {
        // Content-Length always declares the full picture. When sent is smaller, the body ends
        // early: with a 1000-byte picture and sent 500, only half the declared bytes arrive.
        byte[] head = ("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes();
        // copyOf pads the header with sent zero bytes, and arraycopy then overwrites them with the
        // first sent bytes of the picture.
        byte[] answer = Arrays.copyOf(head, head.length + sent);
        System.arraycopy(png, 0, answer, head.length, sent);
        return answer;
    }

    private static File cached(String url) {
        return new File(AppManager.getInstance().getStorageService().getCacheDirProvider().getCacheDir(context()), Md5Hasher.md5(url));
    }

    private static File thumbnail(String url) {
        return new File(cached(url).getPath() + "_thumb");
    }

    @Test
    public void requestSavesPictureAndThumbnailAndAHeldPictureAnswersAtOnce() throws Exception {
        AppManager.getInstance().restore(context());
        boolean[] atOnce = new boolean[1];
        // The first request has to fetch the picture, so its answer comes only after idling.
        assertEquals(16777217, load(PICTURE1, atOnce));
        assertFalse(atOnce[0]);
        assertTrue(cached(PICTURE1).isFile());
        assertTrue(thumbnail(PICTURE1).isFile());
        ImageCacheRef ref = (ImageCacheRef) cache().get(PICTURE1);
        // The test picture is 64 pixels wide, which the reference records as the first of its
        // dimensions.
        assertEquals(64, ref.getDimensions().first);
        assertNotNull(ref.getDrawable());
        // The second request finds the picture held. It answers before load returns, with a
        // different result code from the download.
        assertEquals(0x1000010, load(PICTURE1, atOnce));
        assertTrue(atOnce[0]);
    }

    @Test
    public void cacheIndexIsSavedOnReleaseAndItsThumbnailsShowWithoutANewDownload() throws Exception {
        AppManager.getInstance().restore(context());
        load(PICTURE1, null);
        // persist saves the cache index. Deleting the served picture afterwards proves that the
        // next load cannot come from the site.
        AppManager.getInstance().persist(context());
        new File(data, "www/picture1.png").delete();

        AppManager.getInstance().restore(context());
        assertEquals(Collections.singleton(PICTURE1), cache().getKeys());
        // After restore, the key is known from the saved index, and the picture is answered from
        // the cached file with its own result code.
        assertEquals(16777233, load(PICTURE1, null));
        assertNotNull(((ImageCacheRef) cache().get(PICTURE1)).getDrawable());
    }

    @Test
    public void failedPictureIsRetriedUpToMaxAttemptsThenAnsweredAtOnce() throws Exception {
        AppManager.getInstance().restore(context());
        int max = ConfigProperties.getInstance().getIntOr("image.cache.maxAttempts", 5);
        boolean[] atOnce = new boolean[1];
        int loads = 0;
        // Each load that is not answered at once counts as another attempt. If the cache never
        // gives up, the bound stops the loop after max + 2 counted loads, which the assertion then
        // rejects. With max 5, the expected count is 6.
        do {
            assertEquals(268435457, load(MISSING, atOnce));
            if (!atOnce[0]) loads++;
        } while (!atOnce[0] && loads <= max + 1);
        // the first load and up to maxAttempts retries
        assertEquals(max + 1, loads);
        // A picture that was never fetched leaves its reference without a drawable.
        assertNull(((ImageCacheRef) cache().get(MISSING)).getDrawable());
    }

    @Test
    public void pictureWhoseAnswerBreaksOffIsLoadedWholeByTheFallback() throws Exception {
        AppManager.getInstance().restore(context());
        byte[] png = Files.readAllBytes(new File(data, "www/picture1.png").toPath());
        // The first connection sends half the picture under a full Content-Length, and the second
        // sends it whole. The picture still ends up loaded, 64 pixels wide.
        try (ServerSocket site = site(picture(png, png.length / 2), picture(png, png.length))) {
            String url = "http://localhost:" + site.getLocalPort() + "/picture1.png";
            assertEquals(16777217, load(url, null));
            assertEquals(64, ((ImageCacheRef) cache().get(url)).getDimensions().first);
        }
    }

    @Test
    public void pictureFromASiteThatNeverAnswersFailsOnTheTimeout() throws Exception {
        AppManager.getInstance().restore(context());
        // The first connection gets a 503 with an empty body, and the second is never answered.
        // The retry can therefore end only on its read timeout.
        try (ServerSocket site = site("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes(), null)) {
            Answer answer = new Answer();
            cache().load("http://localhost:" + site.getLocalPort() + "/picture1.png", answer);
            // Polls for up to 30 seconds, idling the main looper every 100 ms, because the answer
            // comes only after the read timeout.
            for (long end = System.currentTimeMillis() + 30000; answer.result == null && System.currentTimeMillis() < end; Thread.sleep(100))
                shadowOf(Looper.getMainLooper()).idle();
            // the fallback's 20 s read timeout
            assertEquals(Integer.valueOf(268439552), answer.result);
        }
    }

    @Test
    public void expiredPictureIsReapedWithItsFilesAndALiveOneStays() throws Exception {
        AppManager.getInstance().restore(context());
        // The 200 ms TTL applies only to picture1's entry. picture3 is loaded after the default
        // TTL is restored, so after the 250 ms sleep only picture1 has expired.
        cache().setDefaultTTL(200);
        load(PICTURE1, null);
        cache().setDefaultTTL(ConfigProperties.getInstance().getLongOr("image.cache.defaultTTL", 600000));
        load(PICTURE3, null);
        assertTrue(cached(PICTURE1).isFile() && thumbnail(PICTURE1).isFile());
        Thread.sleep(250);
        // A short reap cycle makes the reaper run soon after start instead of waiting out its
        // configured cycle.
        cache().setReapCycle(10);
        cache().start();
        idleUntil(() -> !cache().getKeys().contains(PICTURE1));
        // Reaping removes the expired entry's picture and thumbnail files along with its key.
        assertFalse(cached(PICTURE1).exists() || thumbnail(PICTURE1).exists());
        assertEquals(Collections.singleton(PICTURE3), cache().getKeys());
        assertTrue(cached(PICTURE3).isFile());
    }

    @Test
    public void feedRowShowsItsEntrysThumbnailOnceItArrives() throws Exception {
        // A copy of picture1 served as thumb.png gives the feed entry's thumbnail URL a picture to
        // fetch.
        Files.copy(new File(data, "www/picture1.png").toPath(), new File(data, "www/thumb.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.feedview);
        // Only the rows currently laid out are checked. The wait ends when the Welcome row's image
        // view is visible and has a drawable.
        idleUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                ViewHolder row = (ViewHolder) feed.getChildAt(i).getTag();
                if ("Welcome to the news".equals(row.entity.getTitle()))
                    return row.imageView.getVisibility() == View.VISIBLE && row.imageView.getDrawable() != null;
            }
            return false;
        });
    }

    @Test
    public void albumGridShowsThumbnailsAndTappingOneShowsThePictureWithItsCaption() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.feedview);
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        ListView sections = main.findViewById(R.id.section_list);
        // Position 1 of the section list is the album section.
        sections.performItemClick(null, 1, 1);
        GridView grid = main.findViewById(R.id.albumview);
        // Waits until all three grid cells show a drawable.
        idleUntil(() -> {
            int shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((ImageView) grid.getChildAt(i)).getDrawable() != null) shown++;
            return shown == 3;
        });
        // Tapping the cell at position 1 starts AlbumImageActivity for that picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity viewer = follow(main);
        assertTrue(viewer instanceof AlbumImageActivity);
        ViewFlipper flipper = viewer.findViewById(R.id.album_content_flipper);
        // Child 0 of the album flipper shows while the picture loads. The viewer moves to child 1
        // on success, and to child 2 when the picture cannot be had, as the last test shows.
        idleUntil(() -> flipper.getDisplayedChild() != 0);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("Green picture", ((TextView) viewer.findViewById(R.id.album_caption)).getText().toString());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.album_image)).getDrawable();
        assertEquals(64, picture.getBitmap().getWidth());
    }

    @Test
    public void pictureThatCannotBeHadShowsTheErrorChild() throws Exception {
        AppManager.getInstance().restore(context());
        // The missing picture fails to load, so the flipper moves to child 2 instead of the
        // picture child.
        Activity viewer = launch(new Intent(context(), AlbumImageActivity.class).putExtra("url", MISSING).putExtra("caption", "Gone"));
        ViewFlipper flipper = viewer.findViewById(R.id.album_content_flipper);
        idleUntil(() -> flipper.getDisplayedChild() != 0);
        assertEquals(2, flipper.getDisplayedChild());
    }
}
