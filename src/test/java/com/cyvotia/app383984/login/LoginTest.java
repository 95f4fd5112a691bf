/*
 * Drives the login screen under Robolectric. Each test enables login in the loaded config, then
 * opens LoginActivity with a target URL extra, fills both fields and clicks submit. It then
 * inspects either the dialogs the activity shows by id (0 while the request runs, 1 for the
 * outcome) or the activity it starts next. Failure tests point the URL at a missing path, a closed
 * port or a local socket that answers a TLS hello in plain text, and expect a distinct message for
 * each. Config changes go through set, which reaches AppConfig's setters by reflection.
 */
package com.cyvotia.app383984.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.activity.SplashActivity;
import com.cyvotia.app383984.config.AppConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The login screen between the splash and the main screen. */
public class LoginTest extends AppTest {
	/**
	 * Login endpoint on the local test server at port 8765; the splash test expects this exact
	 * value in the intent extra, and the failure tests vary its path, port or scheme.
	 */
	private static final String URL = "http://localhost:8765/login";

	/** The bundled config has login off: the loaded AppConfig is switched through its own setters. */
	@Before
	public void loginOn() throws Exception {
		// Restoring first brings the config back to its loaded values, so a flag changed by an
		// earlier test, such as allowing untrusted SSL, does not carry into the next one.
		AppManager.getInstance().getConfigService().restore(context());
		set("setLoginEnabled", true);
	}

	public static void set(String setter, boolean value) throws Exception {
		// getDeclaredMethod also finds non-public setters and setAccessible lets them be called; a
		// misspelt setter name throws NoSuchMethodException instead of doing nothing.
		Method m = AppConfig.class.getDeclaredMethod(setter, boolean.class);
		m.setAccessible(true);
		m.invoke(AppManager.getInstance().getConfigService().getConfig(), value);
	}

	/** A port where one connection gets a plain-text answer to its TLS hello: an SSL failure. */
	public static int plainTextPort() throws IOException {
		// Port 0 takes any free port; the socket is bound before the thread starts, so a client
		// connecting to the returned port queues for accept even if the thread has not run yet.
		ServerSocket plain = new ServerSocket(0);
		new Thread(() -> {
			// try-with-resources closes both the listening socket and the one accepted connection,
			// so the port serves exactly one client.
			try (ServerSocket server = plain; Socket s = server.accept()) {
				// For an https URL the first bytes read are the client's TLS hello; the reply is a
				// plain HTTP status line that the TLS layer cannot parse.
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes());
				// Drains until the client closes, keeping the connection open while the client
				// reports its failure.
				while (s.getInputStream().read() >= 0) { }
			} catch (IOException e) {
				// the client went away
			}
		}).start();
		return plain.getLocalPort();
	}

	private static LoginActivity open(String url) throws Exception {
		// The cast assumes the launched activity is a LoginActivity; the URL travels as the string
		// extra the activity reads.
		return (LoginActivity) launch(new Intent(context(), LoginActivity.class)
				.putExtra("com.cyvotia.app383984.UiExtra.URL", url));
	}

	/** Types the credentials, submits, and returns the message of the dialog that follows. */
	private static String submit(LoginActivity login, String user, String password) throws Exception {
		// Both fields must be non-empty for submit to be enabled (see the splash test); otherwise
		// the click would do nothing and dialog 0 would never appear.
		login.usernameField.setText(user);
		login.passwordField.setText(password);
		login.submitButton.performClick();
		assertTrue(shadowOf(login).getDialogById(0).isShowing());
		// Dialog 0 disappearing means the request has finished, after which dialog 1 carries the
		// outcome message.
		idleUntil(() -> shadowOf(login).getDialogById(0) == null);
		AlertDialog dialog = (AlertDialog) shadowOf(login).getDialogById(1);
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void splashOpensTheFormWhichNeedsBothFields() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = (LoginActivity) follow(splash);
		assertEquals(URL, login.getIntent().getStringExtra("com.cyvotia.app383984.UiExtra.URL"));
		// The submit button tracks both fields: disabled with none, with only a username, and
		// again once the password is cleared.
		assertFalse(login.submitButton.isEnabled());
		login.usernameField.setText("ann");
		assertFalse(login.submitButton.isEnabled());
		login.passwordField.setText("pw1");
		assertTrue(login.submitButton.isEnabled());
		login.passwordField.setText("");
		assertFalse(login.submitButton.isEnabled());
	}

	@Test
	public void grantedUserReachesMainScreen() throws Exception {
		LoginActivity login = open(URL);
		login.usernameField.setText("ann");
		login.passwordField.setText("pw1");
		login.submitButton.performClick();
		assertTrue(shadowOf(login).getDialogById(0).isShowing());
		// A one-element array lets the lambda keep the started intent, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// A granted login also finishes the login screen, not only starts the main one.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRejectedAndCleared() throws Exception {
		LoginActivity login = open(URL);
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification),
				submit(login, "ann", "nope"));
		// A rejection keeps the username, empties the password and leaves the screen open for
		// another try.
		assertEquals("ann", login.usernameField.getText().toString());
		assertEquals("", login.passwordField.getText().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void failuresShowTheirKind() throws Exception {
		// A path the server does not serve answers 404.
		LoginActivity login = open("http://localhost:8765/nologin");
		assertEquals(login.getString(R.string.login_activity_server_error_notification), submit(login, "ann", "pw1"));
		// Nothing listens on port 1.
		login = open("http://localhost:1/login");
		assertEquals(login.getString(R.string.login_activity_network_error_notification), submit(login, "ann", "pw1"));
		// A TLS handshake answered in plain text fails; the secure client serves it.
		set("setAllowUntrustedSsl", true);
		// Allowing untrusted SSL must make the activity choose its secure client before any
		// request; plainTextPort serves a single connection, so only this one submit may use it.
		login = open("https://localhost:" + plainTextPort() + "/login");
		assertTrue(login.useSecureClient);
		assertEquals(login.getString(R.string.login_activity_secure_connection_error_notification),
				submit(login, "ann", "pw1"));
	}

	/** After OK on one failure, a failure of another kind shows its own message. */
	@Test
	public void secondFailureShowsItsOwnMessage() throws Exception {
		LoginActivity login = open(URL);
		submit(login, "ann", "nope");
		((AlertDialog) shadowOf(login).getDialogById(1)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The neutral button dismisses the first failure's dialog; stopping the shared server then
		// turns the next submit into a network error, whose text must replace the
		// invalid-credentials text in dialog 1.
		server.stop();
		assertEquals(login.getString(R.string.login_activity_network_error_notification), submit(login, "ann", "pw1"));
	}
}
