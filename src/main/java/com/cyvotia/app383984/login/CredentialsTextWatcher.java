package com.cyvotia.app383984.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} that activates and deactivates the submit button on login form based on whether or not both
 * credential fields contain non-blank text.
 */
final class CredentialsTextWatcher implements TextWatcher
{

	private LoginActivity activity;

	CredentialsTextWatcher(LoginActivity activity)
	{
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
		// Both fields are read whatever field changed, because one watcher is shared by both, so s
		// is not used.
		String username = this.activity.usernameField.getText().toString();
		String password = this.activity.passwordField.getText().toString();

		// Whitespace-only counts as blank, the same trim check LoginTask's constructor applies.
		// The button is enabled only when that check would pass.
		if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
		{
			this.activity.submitButton.setEnabled(false);
		}
		else
		{
			this.activity.submitButton.setEnabled(true);
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int,
	 * int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		//do nothing
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		//do nothing
	}
}
