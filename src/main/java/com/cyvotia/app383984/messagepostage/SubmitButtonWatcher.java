/*
 * Keeps the submit button enabled only while the message has a non-space character, matching
 * MessageSubmitTask's rejection of blank messages; the other two callbacks do nothing.
 */
package com.cyvotia.app383984.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class SubmitButtonWatcher implements TextWatcher {
    private MessagePostageActivity activity;
    
    SubmitButtonWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        String message = s.toString();
        
        // For example, "  \n" trims to length 0 and disables the button.
        if (message == null  ||  message.trim().length() == 0)
            this.activity.submitButton.setEnabled(false);
        else
            this.activity.submitButton.setEnabled(true);
    }

    @Override
    public final void beforeTextChanged(
        CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(
        CharSequence s, int start, int before, int count) {}
}
