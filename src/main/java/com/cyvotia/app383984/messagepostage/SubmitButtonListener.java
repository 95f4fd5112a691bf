/*
 * Starts a submission when the submit button is tapped. It shows progress dialog 3, then runs a
 * MessageSubmitTask with the activity's URL, current text and attachment. The task reports back
 * through a SubmitResultListener, which closes the dialog.
 */
package com.cyvotia.app383984.messagepostage;

import android.view.View;

import com.cyvotia.app383984.util.HttpStatusUtil;

final class SubmitButtonListener implements View.OnClickListener {
    final MessagePostageActivity activity;
    
    SubmitButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        final SubmitResultListener listener = new SubmitResultListener(this);
        this.activity.showDialog(3);
        
        final String messageText = this.activity.messageText.getText().toString();
        
        final MessageSubmitTask task = new MessageSubmitTask(this.activity.url, 
            messageText, this.activity.attachmentFile, listener);
        
        // When the config flag is set, the task uses the client from HttpStatusUtil instead of its
        // default one.
        if (this.activity.useSecureClient)
            task.setHttpClient(HttpStatusUtil.createHttpClient());
        
        task.execute();
    }
}
