/*
 * Shows a login form for a server URL that arrives as an Intent extra, and keeps that URL across
 * recreation through the saved state. onCreate attaches CredentialsTextWatcher to both fields and
 * LoginButtonListener to the submit button. Those classes, and LoginCallback, read and write this
 * activity's package-private fields directly. Dialog 0 is a blocking progress indicator. Dialog 1
 * is an error notice whose text is chosen from errorCode, so errorCode must be set before dialog 1
 * is built.
 */
package com.cyvotia.app383984.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
	EditText usernameField;
	EditText passwordField;
	Button submitButton;
	
	String url;
	boolean useSecureClient;
	
	int errorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A fresh launch must carry the URL extra or startup aborts; after recreation the URL
		// comes back from what onSaveInstanceState stored.
		if (savedInstanceState == null)
		{
			Intent intent = this.getIntent();

			if (intent.hasExtra("com.cyvotia.app383984.UiExtra.URL"))
			{
				url = intent.getStringExtra("com.cyvotia.app383984.UiExtra.URL");
			}
			else
			{
				throw new InvalidParameterException();
			}
		}
		else
		{
			url = savedInstanceState.getString("com.cyvotia.app383984.UiExtra.URL");
		}

		// Also rejects a URL that is present but null or blank, on either path.
		if (url == null || url.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}
		
		// Read from the app config on each creation; LoginButtonListener installs the client from
		// HttpStatusUtil only when this is true.
		useSecureClient = AppManager.getInstance().getConfigService().getConfig().isAllowUntrustedSsl();
		
		setContentView(R.layout.login_activity);
		
		usernameField = (EditText)this.findViewById(R.id.login_activity_username_field);
		passwordField = (EditText)this.findViewById(R.id.login_activity_password_field);
		submitButton = (Button)this.findViewById(R.id.login_activity_submission_button);
		
		// One watcher serves both fields, because it reads both fields on every change, whichever
		// one fired.
		TextWatcher credentialsTextWatcher = new CredentialsTextWatcher(this);

		usernameField.addTextChangedListener(credentialsTextWatcher);
		passwordField.addTextChangedListener(credentialsTextWatcher);
		
		submitButton.setOnClickListener(new LoginButtonListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putString("com.cyvotia.app383984.UiExtra.URL", url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		switch (id)
		{
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this.getString(R.string.login_activity_progress_dialog_notification));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			break;
		case 1:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			
			String notificationText;
			
			// Codes come from LoginTask: 1 rejected credentials, 2 bad status or unreadable reply,
			// 3 SSL failure, 4 other I/O or protocol failure. Zero, the initial value, or any
			// other code gives the general message.
			switch (errorCode)
			{
			case 1:
				notificationText = this.getString(R.string.login_activity_invalid_credentials_error_notification);
				break;
			case 2:
				notificationText = this.getString(R.string.login_activity_server_error_notification);
				break;
			case 3:
				notificationText = this.getString(R.string.login_activity_secure_connection_error_notification);
				break;
			case 4:
				notificationText = this.getString(R.string.login_activity_network_error_notification);
				break;
			default:
				notificationText = this.getString(R.string.login_activity_general_error_notification);
			}
			
			dialogBuilder.setCancelable(false)
				.setMessage(notificationText)
				.setNeutralButton(this.getString(R.string.outcome_dialog_single_button_caption), new DismissDialogListener(this));
			dialog = dialogBuilder.create();
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
}
