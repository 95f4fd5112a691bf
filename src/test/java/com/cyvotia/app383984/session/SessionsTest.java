/*
 * Checks what the app does at start-up against the local server on port 8765. Restoring AppManager
 * records a usage session as a file, sends it, and deletes the file on success; a failed send
 * keeps it for the next start. Progress is watched through three signals: the server's
 * sessions.log lines, the count of files SessionFileFilter accepts in the files dir, and warnings
 * logged under the CyvoTia tag. The tests also check that error reports only reach analytics once
 * the main screen has paused, and that airplane-mode and connectivity broadcasts update the
 * network monitor's state.
 */
package com.cyvotia.app383984.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.a.a.e;
import com.crittercism.app.Crittercism;
import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.services.ConnectionState;
import com.cyvotia.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Usage sessions, analytics and error reporting, connectivity state. */
public class SessionsTest extends AppTest {
	/**
	 * Fixes the device id so a sent session's udid reads device-5.
	 */
	@Before
	public void device() {
		shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId("device-5");
	}

	private List<String> logged() throws Exception {
		File log = new File(data, "sessions.log");
		// Returns an empty list until the server has written the log. The list is also empty when
		// sessions.log is a folder, as in refusedSessionKeepsItsFile.
		return log.isFile() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList();
	}

	private static int sessionFiles() {
		// Counts session files still waiting in the app's files dir; sending one deletes it.
		return context().getFilesDir().listFiles(new SessionFileFilter()).length;
	}

	/** Waits until the sender has had its answer, logged as the warning it gives. */
	private static void awaitWarning(String start) throws Exception {
		// Polls until a log line starts with the given prefix. This lets a test count files only
		// after the send has had its answer, not while it is still in flight.
		idleUntil(() -> ShadowLog.getLogsForTag("CyvoTia").stream().anyMatch(l -> l.msg.startsWith(start)));
	}

	@Test
	public void startSendsTheSessionAndDeletesItsFile() throws Exception {
		AppManager.getInstance().restore(context());
		// Both conditions are needed: the server recorded one line, and the app deleted the file
		// once the send succeeded.
		idleUntil(() -> logged().size() == 1 && sessionFiles() == 0);
		// The line must match this shape exactly, with k as 32 uppercase hex digits. The line
		// itself is the failure message.
		assertTrue(logged().get(0), logged().get(0).matches("udid=device-5&app=383984&build=1&k=[0-9A-F]{32}"));
	}

	@Test
	public void sessionKeptWhileServerIsDownIsSentOnNextStart() throws Exception {
		// The server is stopped first so the first send fails and its file stays.
		server.stop();
		AppManager.getInstance().restore(context());
		awaitWarning("Failed to record session");
		assertEquals(1, sessionFiles());
		AppManager.getInstance().persist(context());
		// The server restarts on the same port and data folder, so the next send reaches the same
		// sessions.log.
		server = StubServer.start(8765, data);
		Thread.sleep(2); // sessions are named by the millisecond they start
		AppManager.getInstance().restore(context());
		// Two lines means both the kept session and the new one were sent, and no file is left.
		idleUntil(() -> logged().size() == 2 && sessionFiles() == 0);
	}

	@Test
	public void refusedSessionKeepsItsFile() throws Exception {
		// With sessions.log a folder the stand-in cannot record the session and answers 500.
		new File(data, "sessions.log").mkdir();
		AppManager.getInstance().restore(context());
		awaitWarning("Session api responded with [500]");
		// A 500 answer keeps the session file, just as an unreachable server does.
		assertEquals(1, sessionFiles());
	}

	@Test
	public void exceptionAfterPauseReachesAnalytics() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("CRITTERCISM_APP_ID", Crittercism.getAppId());
		// The count taken before reporting lets the later checks look only at errors this test
		// adds.
		int before = e.getErrors().size();
		ErrorReporter.reportException(new IllegalStateException("before the session"));
		// While the screen is only started, a report adds nothing.
		assertEquals(before, e.getErrors().size());
		main.pause();
		assertTrue(e.isSessionOpen());
		assertEquals("FLURRY_APP_ID", e.getApiKey());
		ErrorReporter.reportException(new ConcurrentModificationException());
		// skip(before) limits the search to errors added since the count was taken.
		assertTrue(e.getErrors().stream().skip(before).anyMatch(err -> err.type.equals("ConcurrentModificationException")));
		main.stop();
		// Stopping the screen must close the session opened at pause.
		assertFalse(e.isSessionOpen());
	}

	@Test
	public void airplaneModeBroadcastSetsTheState() throws Exception {
		// The monitor reads the airplane flag from Settings.Global, so it is set before the
		// broadcast.
		Settings.Global.putInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		context().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		idleUntil(() -> AppManager.getInstance().getNetworkMonitor().getState() == ConnectionState.AIRPLANE_MODE);
		// Clearing the flag plus a connectivity broadcast must bring the state back to CONNECTED.
		Settings.Global.putInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idleUntil(() -> AppManager.getInstance().getNetworkMonitor().getState() == ConnectionState.CONNECTED);
	}
}
