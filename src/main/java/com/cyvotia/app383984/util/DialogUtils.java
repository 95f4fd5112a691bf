/*
 * Shows a non-cancelable error dialog with a single OK button that dismisses it. Any exception
 * while building or showing it is reported through ErrorReporter and not rethrown.
 */
package com.cyvotia.app383984.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.error.ErrorReporter;

public final class DialogUtils
{
	public static final void showErrorDialog(final Context context, final CharSequence msg)
	{
		try
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg).setTitle("Error").setIcon(R.drawable.error).setCancelable(false).setPositiveButton("OK",
					 new DismissListener());
			final AlertDialog alert = builder.create();
			alert.show();
		}
		catch (final Exception e)
		{
			ErrorReporter.reportException(e);
		}
	}
}
