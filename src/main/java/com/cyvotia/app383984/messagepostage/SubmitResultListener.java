/*
 * Receives the submit task's outcome on the UI thread and updates the activity through the owning
 * button listener. On success it closes the progress dialog, shows dialog 4, and clears the text
 * and the attachment. On failure it stores the error type first, so dialog 5 is built with the
 * matching message.
 */
package com.cyvotia.app383984.messagepostage;

import android.view.View;

import com.cyvotia.app383984.ProgressListener;

final class 
SubmitResultListener implements ProgressListener {
    private SubmitButtonListener owner;
    
    SubmitResultListener(SubmitButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        this.owner.activity.removeDialog(3);
        this.owner.activity.showDialog(4);
        
        // Clearing the text fires SubmitButtonWatcher, which disables the submit button again.
        this.owner.activity.messageText.setText("");
        this.owner.activity.attachmentFile = null;
        this.owner.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onFailed(int type) {
        // errorType must be set before showDialog(5), because onCreateDialog reads it while
        // building the dialog.
        this.owner.activity.errorType = type;
        
        this.owner.activity.removeDialog(3);
        // The dialog of an earlier failure is built anew, since its message follows errorType
        this.owner.activity.removeDialog(5);
        this.owner.activity.showDialog(5);
    }
}
