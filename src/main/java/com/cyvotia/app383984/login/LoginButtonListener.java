/*
 * Starts a login attempt on submit: it shows the progress dialog, then runs LoginTask in the
 * background with the current field text and reports back through LoginCallback.
 */
package com.cyvotia.app383984.login;

import android.view.View;

import com.cyvotia.app383984.util.HttpStatusUtil;

final class LoginButtonListener implements View.OnClickListener
{
	final LoginActivity activity;
	
	LoginButtonListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		LoginCallback loginCallback = new LoginCallback(this);
		activity.showDialog(0);

		String username = this.activity.usernameField.getText().toString();
		String password = this.activity.passwordField.getText().toString();

		LoginTask loginTask = new LoginTask(this.activity.url, username, password, loginCallback);
		
		// Otherwise the task keeps its own DefaultHttpClient.
		if (activity.useSecureClient)
		{
			loginTask.setHttpClient(HttpStatusUtil.createHttpClient());
		}

		loginTask.execute();
	}
}
