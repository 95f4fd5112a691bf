/*
 * Drives the message form end to end under Robolectric. Each test opens MessagePostageActivity
 * with a URL extra and may attach a picture by faking the gallery pick through the shadow content
 * resolver. It then submits and reads the text of the outcome dialog. Posts go to the local server
 * on port 8765, which stores each field under messages/1 in data, so a good post can be checked
 * byte for byte. The helpers must run in order: pick drives the attach dialog and the result
 * hand-off, attach adds a check that the indicator is shown, and submit waits for dialog 3 to go
 * before it looks for dialog 4 or 5.
 */
package com.cyvotia.app383984.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.login.LoginTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

/** The message section's form, its picture from the gallery, and the post. */
public class MessagePostingTest extends AppTest {
	/**
	 * The address the main screen's message section must pass to the form. Tests also open it
	 * directly because the server accepts and stores posts sent there.
	 */
	private static final String URL = "http://localhost:8765/message";

	/**
	 * Runs before each test. It fixes the device id that telephony reports, so the stored
	 * device_id is always device-5, and it calls the config service's restore before any activity
	 * starts.
	 */
	@Before
	public void device() throws Exception {
		shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId("device-5");
		AppManager.getInstance().getConfigService().restore(context());
	}

	/**
	 * The URL travels under the extra key the form reads. The cast is needed because launch's
	 * result is declared as a plain activity.
	 */
	private static MessagePostageActivity open(String url) throws Exception {
		return (MessagePostageActivity) launch(new Intent(context(), MessagePostageActivity.class)
				.putExtra("com.cyvotia.app383984.UiExtra.URL", url));
	}

	/** Picks the gallery in the attach dialog, which returns a picture whose DATA is the path. */
	private static void attach(MessagePostageActivity activity, final String path) {
		// answer(1, path) makes the provider report one row, so the pick succeeds and the
		// indicator must turn VISIBLE. A failed pick leaves it GONE, as
		// pictureWithoutPathAttachesNothing checks.
		pick(activity, answer(1, path));
		assertEquals(View.VISIBLE, activity.attachmentIndicator.getVisibility());
	}

	/** The gallery provider's answer for the picked picture: no row, or one whose DATA is the path. */
	private static BaseCursor answer(final int rows, final String path) {
		// With rows 0, moveToFirst reports false and getString throws the way a real empty cursor
		// does at position -1. This covers both a reader that checks moveToFirst and one that
		// reads at once.
		return new BaseCursor() {
			@Override public boolean moveToFirst() { return rows > 0; }
			// Only DATA maps to a column (0). Any other name gets -1 and reads as missing.
			@Override public int getColumnIndex(String column) { return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1; }
			@Override public int getColumnIndexOrThrow(String column) { return getColumnIndex(column); }
			@Override public String getString(int column) {
				if (rows == 0) throw new CursorIndexOutOfBoundsException(-1, 0);
				return path;
			}
		};
	}

	/** Picks the gallery in the attach dialog; its provider answers the picked picture with the cursor. */
	private static void pick(MessagePostageActivity activity, BaseCursor answer) {
		// Order matters: the attach button must show dialog 2 before its first item, the gallery,
		// can be clicked, and that click must start a pick-for-result before a result can be
		// delivered to it.
		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		shadowOf((AlertDialog) shadowOf(activity).getDialogById(2)).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked row as a gallery's provider answers it (the platform's media store takes no _data).
		Uri picture = Uri.parse("content://gallery/images/5");
		// The same URI is registered for the fake cursor and returned in the result intent, so the
		// activity's query for the picked picture reaches this cursor.
		shadowOf(activity.getContentResolver()).setCursor(picture, answer);
		// receiveResult matches the started pick intent, so the result reaches onActivityResult
		// with the pick's own request code.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Submits "Hello" and returns the text of the outcome dialog (4 success, 5 failure). */
	private static String submit(MessagePostageActivity activity, int outcome) throws Exception {
		return submit(activity, "Hello", outcome);
	}

	/**
	 * The text is set first because the button only enables with non-blank text. Dialog 3 must
	 * show right after the click and is gone once the post ends, so its removal is the signal to
	 * look up the outcome dialog.
	 */
	private static String submit(MessagePostageActivity activity, String text, int outcome) throws Exception {
		activity.messageText.setText(text);
		activity.submitButton.performClick();
		assertTrue(shadowOf(activity).getDialogById(3).isShowing());
		idleUntil(() -> shadowOf(activity).getDialogById(3) == null);
		AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(outcome);
		assertTrue(dialog.isShowing());
		// The message text sits in the platform's android.R.id.message view inside the
		// AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Reads what the server stored for the first message as UTF-8, so the non-ASCII check compares
	 * exactly the characters typed.
	 */
	private String stored(String field) throws Exception {
		return new String(Files.readAllBytes(new File(data, "messages/1/" + field).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void messageSectionOpensTheFormWhichNeedsText() throws Exception {
		// setup runs the full lifecycle, so the section list is filled before it is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sections = main.findViewById(R.id.section_list);
		// Position 2 is the message section in the served config; pickedSectionsOpenByType opens
		// the same position.
		sections.performItemClick(null, 2, 0);
		MessagePostageActivity form = (MessagePostageActivity) follow(main);
		assertEquals(URL, form.url);
		assertFalse(form.submitButton.isEnabled());
		// Text made only of spaces must still leave the button disabled.
		form.messageText.setText("  ");
		assertFalse(form.submitButton.isEnabled());
		form.messageText.setText("Hello");
		assertTrue(form.submitButton.isEnabled());
	}

	@Test
	public void postStoresTheMessageAndClearsTheForm() throws Exception {
		MessagePostageActivity activity = open(URL);
		// Letters beyond ASCII arrive as typed.
		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submit(activity, "Crème brûlée für Zoë", 4));
		assertEquals("Crème brûlée für Zoë", stored("message"));
		// The application id comes from the app and the device id from device(). With no
		// attachment, no photo file is stored.
		assertEquals("383984", stored("application_id"));
		assertEquals("device-5", stored("device_id"));
		assertFalse(new File(data, "messages/1/photo").exists());
		// A successful post empties the text field.
		assertEquals("", activity.messageText.getText().toString());
	}

	@Test
	public void galleryPictureIsPostedWithItsBytes() throws Exception {
		MessagePostageActivity activity = open(URL);
		File picture = new File(data, "www/picture1.png");
		attach(activity, picture.getPath());
		submit(activity, 4);
		// The stored photo must equal the picked file byte for byte. After sending, the attachment
		// is cleared and the indicator hidden.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(data, "messages/1/photo").toPath()));
		assertNull(activity.attachmentFile);
		assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
	}

	@Test
	public void failuresShowTheirKind() throws Exception {
		// Each failure kind gets a fresh form: an unknown path gives the server error, port 1 the
		// network error, a plain-text port over https the secure-connection error, and a missing
		// picture file the attachment-absence error.
		MessagePostageActivity activity = open("http://localhost:8765/nomessage");
		assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), submit(activity, 5));
		activity = open("http://localhost:1/message");
		assertEquals(activity.getString(R.string.message_postage_activity_network_error_notification), submit(activity, 5));
		// A TLS handshake answered in plain text, through the secure client.
		LoginTest.set("setAllowUntrustedSsl", true);
		activity = open("https://localhost:" + LoginTest.plainTextPort() + "/message");
		assertTrue(activity.useSecureClient);
		assertEquals(activity.getString(R.string.message_postage_activity_secure_connection_error_notification),
				submit(activity, 5));
		activity = open(URL);
		attach(activity, new File(data, "www/gone.png").getPath());
		assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
				submit(activity, 5));
		// None of the failures may leave a messages folder behind on the server.
		assertFalse(new File(data, "messages").exists());
	}

	/** After OK on one failure, a failure of another kind shows its own message. */
	@Test
	public void secondFailureShowsItsOwnMessage() throws Exception {
		MessagePostageActivity activity = open("http://localhost:8765/nomessage");
		submit(activity, 5);
		((AlertDialog) shadowOf(activity).getDialogById(5)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		attach(activity, new File(data, "www/gone.png").getPath());
		assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
				submit(activity, 5));
	}

	/** A picked picture whose provider has no row, or no path for it, attaches nothing. */
	@Test
	public void pictureWithoutPathAttachesNothing() throws Exception {
		MessagePostageActivity activity = open(URL);
		// Each call goes through the attach dialog again. The first picks a picture the provider
		// has no row for, the second one whose path is null.
		pick(activity, answer(0, null));
		pick(activity, answer(1, null));
		assertNull(activity.attachmentFile);
		assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
	}

	/** A camera picture stays attached when the screen is recreated, e.g. on rotation. */
	@Test
	public void cameraPictureSurvivesRecreation() throws Exception {
		ActivityController<MessagePostageActivity> form = Robolectric.buildActivity(MessagePostageActivity.class,
				new Intent(context(), MessagePostageActivity.class).putExtra("com.cyvotia.app383984.UiExtra.URL", URL)).setup();
		// The camera writes its shot to cameraFile and answers request 0 (the platform's hand-off of the
		// file:// target to the camera needs the media scanner, which Robolectric lacks).
		File picture = new File(data, "www/picture1.png");
		// cameraFile is created by the activity. Copying into it stands in for the camera writing
		// its shot.
		Files.copy(picture.toPath(), form.get().cameraFile.toPath());
		// Request 0 is the camera's. The data intent is null because the shot is already in
		// cameraFile.
		form.get().onActivityResult(0, Activity.RESULT_OK, null);
		// The form is recreated before submitting. A matching stored photo shows the camera
		// attachment survived the new instance.
		submit(form.recreate().get(), 4);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(data, "messages/1/photo").toPath()));
	}
}
