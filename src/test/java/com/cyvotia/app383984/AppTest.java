/*
 * Gives each test a fresh copy of stubs/data served by StubServer and a closed database helper, so
 * tests do not see one another's edits. startServer copies the data, starts the server and resets
 * the database; stopApp waits for background loads, saves the app's state and stops the server.
 * The static helpers drive Robolectric: idleUntil pumps the main looper, follow and launch start
 * the activity an intent names, mainScreen goes from SplashActivity to the listed home feed, and
 * edit changes the served files in the middle of a test.
 */
package com.cyvotia.app383984;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.cyvotia.app383984.activity.SplashActivity;
import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the stand-in server on the bundled config's port, over a copy of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new temporary directory for each test; the server serves it, and tests change its files
     * through edit.
     */
    protected File data;
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        data = Files.createTempDirectory("stubdata").toFile();
        Path from = new File("stubs/data").toPath();
        // Files.walk visits each directory before its contents, so every directory exists before
        // files are copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            // Casting the method reference to Iterable lets a plain loop throw IOException, which
            // a forEach lambda could not.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The root itself maps to data, which already exists; createDirectories accepts
                // that.
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = StubServer.start(8765, data);
        // The database helper is process-wide: each test starts on a fresh install's database.
        DbHelperHolder.getInstance().close();
    }

    @After
    public void stopApp() throws Exception {
        // Loads a test left running answer its screens now, not in the next test.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Idle means no task running and none waiting.
        Callable<Boolean> idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        idleUntil(idle);
        // A cache's queue worker hands on its next load just after the last one ends: look again.
        Thread.sleep(50);
        idleUntil(idle);
        // Runs only once the pool is idle, so no load is writing while state is saved.
        AppManager.getInstance().getDatabaseService().persist(context());
        AppManager.getInstance().persist(context());
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. The condition is checked after each pass of the looper, so one that
        // already holds returns with no sleep; the 20 ms pause lets background threads move on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another screen, and starts that screen. */
    protected static Activity follow(Activity from) throws Exception {
        // A one-element array lets the lambda store the intent, as lambdas can capture only
        // effectively final locals.
        final Intent[] next = new Intent[1];
        // Null until the activity has started another one; the intent returned is taken off the
        // shadow's list.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    /** Launches SplashActivity and follows it to the main screen, once the home feed lists. */
    protected static Activity mainScreen() throws Exception {
        // setup runs the splash screen through create, start and resume before its next screen is
        // awaited.
        Activity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ListView feed = main.findViewById(R.id.feedview);
        // The adapter is null until the screen sets it, so both checks are needed.
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        return main;
    }

    /** Replaces text in a file, such as the server's copy of a feed or config. */
    public static void edit(File f, String from, String to) throws IOException {
        // Reads the whole file as UTF-8 and replaces every occurrence; text that is not found
        // leaves the file as it was, with no error.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    protected static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent returns null and this
        // throws; asSubclass throws ClassCastException for a class that is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
