/*
 * Closes the error dialog of LoginActivity when its single neutral button is pressed, and does
 * nothing else.
 */
package com.cyvotia.app383984.login;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	private LoginActivity activity;
	
	DismissDialogListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{	
		dialog.dismiss();
	}
}
