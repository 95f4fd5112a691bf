/*
 * Closes the dialog whichever button was pressed; onClick does not read the callback field.
 */
package com.cyvotia.app383984.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	private Callback callback = null;

	DismissListener()
	{
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
