/*
 * Closes an outcome message dialog when its single button is pressed and does nothing else.
 */
package com.cyvotia.app383984.messagepostage;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    
    DialogDismissListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
