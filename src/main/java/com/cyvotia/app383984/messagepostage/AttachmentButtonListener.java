/*
 * Opens the attachment-source dialog (id 2 in the activity's onCreateDialog) when the attachment
 * button is tapped.
 */
package com.cyvotia.app383984.messagepostage;

import android.view.View;

final class AttachmentButtonListener implements View.OnClickListener {
    private MessagePostageActivity activity;
    
    AttachmentButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showDialog(2);
    }
}
