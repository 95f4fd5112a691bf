package com.cyvotia.app383984.login;

import android.content.Intent;

import com.cyvotia.app383984.ProgressListener;
import com.cyvotia.app383984.activity.MainActivity;

/**
 * Receives the LoginTask result on the UI thread and reaches the activity through its owner.
 */
final class LoginCallback implements ProgressListener
{
	private LoginButtonListener owner;

	LoginCallback(LoginButtonListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onDone()
	{
		Intent intent = new Intent(owner.activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		owner.activity.startActivity(intent);
		owner.activity.finish();
		// Called after finish with 0, 0, and together with FLAG_ACTIVITY_NO_ANIMATION the switch
		// shows no transition.
		owner.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onFailed(int errorCode)
	{
		if (errorCode == 1)
		{
			// Code 1 means the credentials were rejected, so only the password is cleared and the
			// username is kept.
			owner.activity.passwordField.setText("");
		}
		
		// Must be set before showDialog(1), because onCreateDialog picks the message from it. The
		// dialog of an earlier failure is removed, so onCreateDialog runs again for this one.
		owner.activity.errorCode = errorCode;
		
		owner.activity.removeDialog(0);
		owner.activity.removeDialog(1);
		owner.activity.showDialog(1);
	}
}
