/*
 * Lets the user write a message, optionally attach a picture from the gallery or the camera, and
 * post it to a URL given by the start intent. onCreate reads the URL and wires the editor and
 * buttons to listener classes that share this activity's package-visible fields (messageText,
 * attachmentFile, url, useSecureClient, errorType). The attachment dialog starts a pick whose
 * result comes back through onActivityResult and sets attachmentFile. A submission shows progress
 * dialog 3, which SubmitResultListener replaces with success dialog 4 or error dialog 5, whose
 * text follows errorType. The URL and the attachment path survive recreation through
 * onSaveInstanceState.
 */
package com.cyvotia.app383984.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.storage.StorageApiCheck;
import com.cyvotia.app383984.config.AppConfig;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    EditText messageText;
    ImageView attachmentIndicator;
    Button submitButton;
    /**
     * Picture sent with the next submission, or null for none; set by onActivityResult and cleared
     * after a successful post.
     */
    File attachmentFile;
    /**
     * Fixed file that the camera writes to, so each capture overwrites the previous one; it is
     * deleted only when the activity finishes.
     */
    File cameraFile;
    
    private Button attachmentButton;
    
    String url;
    boolean useSecureClient;
    
    /**
     * Code from MessageSubmitTask that picks the text of dialog 5: 1 server status, 2 secure
     * connection, 3 network, 4 missing picture, anything else general.
     */
    int errorType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The URL comes from the start intent or from the saved instance state.
        
        if (savedInstanceState == null) {
            final Intent startIntent = this.getIntent();            
            // A missing extra throws instead of opening a screen with nothing to post to.
            if (!startIntent.hasExtra("com.cyvotia.app383984.UiExtra.URL"))
                throw new InvalidParameterException();
            
            this.url = startIntent.getStringExtra("com.cyvotia.app383984.UiExtra.URL");
        }
        else {
        	this.url = savedInstanceState.getString("com.cyvotia.app383984.UiExtra.URL");
        	
        	// Restoring the path keeps a chosen picture attached across recreation, such as a
        	// rotation.
        	String path = savedInstanceState.getString("attachment_picture_file_path");
        	if (path != null)
        	    attachmentFile = new File(path);
        }
        
        // Checked after both branches, so a saved state without a URL fails the same way as a bad
        // start intent; for example, "  " trims to length 0 and throws.
        if (this.url == null  ||  this.url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        
        AppConfig config = AppManager.getInstance().getConfigService().getConfig();
        // When this flag is set, SubmitButtonListener gives the task the client from
        // HttpStatusUtil.createHttpClient instead of the task's default one.
        this.useSecureClient = config.isAllowUntrustedSsl();
            
        // Uses the app-specific pictures directory when it is available; otherwise the path is
        // built by hand under the external storage root.
        if (StorageApiCheck.isExternalFilesDirAvailable()) {
            cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        }
        // Otherwise, using the app's private directory on external storage.
        else {
            cameraFile = new File(Environment.getExternalStorageDirectory(),
                    String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        }


        setContentView(R.layout.message_postage_activity);
        
        this.messageText = (EditText)findViewById(
                R.id.message_postage_activity_text_editor);
        this.attachmentButton = (Button)findViewById(
                R.id.message_postage_activity_attachment_button);
        this.attachmentIndicator = (ImageView)findViewById(
                R.id.message_postage_activity_attachment_indicator);
        this.submitButton = (Button)findViewById(
                R.id.message_postage_activity_submission_button);

        // The watcher enables the submit button only while the text is not blank.
        this.messageText.addTextChangedListener(new SubmitButtonWatcher(this));
        this.attachmentButton.setOnClickListener(new AttachmentButtonListener(this));
        this.submitButton.setOnClickListener(new SubmitButtonListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Saved under the same key as the start-intent extra, so onCreate reads both with one
        // name.
        outState.putString("com.cyvotia.app383984.UiExtra.URL", this.url);
        
        if (this.attachmentFile != null)
            outState.putString("attachment_picture_file_path", this.attachmentFile.getPath());
    }



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations removes the exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
            // Managed dialogs are built once per id and then reused, which is why
            // SubmitResultListener removes dialog 5 before showing it again.
            case 2: {
                String galleryChoice = this.getString(
                	R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                final CharSequence[] items = {
                	galleryChoice,
                	this.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true).setTitle(
                	this.getString(R.string.message_postage_activity_attachment_dialog_title))
                	.setItems(items, new AttachmentSourceListener(this, items, galleryChoice));
                dialog = builder.create();
                
                break;
            }
            // Not cancelable, so it stays up while the task runs until SubmitResultListener
            // removes it.
            case 3: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(
                	R.string.message_postage_activity_progress_dialog_notification));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                
                break;
            }
            case 4: {
                dialog = this.createMessageDialog(this.getString(
                	R.string.message_postage_activity_success_notification));
            	break;
            }
            case 5: {
                String message = null;
                
                // A known error type gets its own message; otherwise a general 
                // error message is shown
                switch (this.errorType) {
                case 1: {
                    message = this.getString(
                        R.string.message_postage_activity_server_error_notification);
                    
                    break;
                }
                case 2: {
                    message = this.getString(
                        R.string.message_postage_activity_secure_connection_error_notification);
                    
                    break; 
                }
                case 3: {
                    message = this.getString(
                        R.string.message_postage_activity_network_error_notification);
                    
                    break;
                }
                case 4: {
                    message = this.getString(
                    	R.string.message_postage_activity_attachment_picture_absense_error_notification); 
                    
                    break;
                }
                default: {
                    message = this.getString(
                        R.string.message_postage_activity_general_error_notification);
                }
                }
                
                dialog = this.createMessageDialog(message);

                break;
            }
        }

        // An id not handled above returns null.
        return dialog;
    }
    
    private AlertDialog createMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // Not cancelable, so the outcome can only be closed through its single button.
        builder.setCancelable(false).setMessage(message)
            .setNeutralButton(
            	this.getString(R.string.outcome_dialog_single_button_caption),
                new DialogDismissListener(this));
        
        return builder.create();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled pick or capture leaves the current attachment and the indicator unchanged.
    	if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0: {
                // The camera wrote straight to cameraFile through EXTRA_OUTPUT, so that file
                // itself becomes the attachment and data is not read.
                this.attachmentFile = this.cameraFile;
                
                break;
            }
            case 1: {
            	// Note that the absolute path of the picture is needed to read its 
            	// contents during HTTP request (using java.io.File)
            	
                Uri selectedImageUri = data.getData();
                // The DATA column holds the picture's file path in the media store.
                String[] projection = { MediaStore.Images.Media.DATA };
                 
                // A provider with no row, no data column or no path for it attaches nothing
                Cursor cursor = this.managedQuery(selectedImageUri, projection, null, null, null);
                if (cursor == null  ||  !cursor.moveToFirst())
                    return;
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                 
                // getColumnIndex gives -1 when the column is absent, so that case attaches nothing
                // instead of reading column -1.
                String selectedImagePath = column_index < 0 ? null : cursor.getString(column_index);
                if (selectedImagePath == null)
                    return;
                
            	this.attachmentFile = new File(selectedImagePath);
                
                break;
            }
            }
            
            // Reached for any OK result that did not return early above, so a failed gallery
            // lookup leaves the indicator as it was.
            this.attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // A screen recreated (e.g. on rotation) may still have the camera picture attached
        if (isFinishing())
            this.cameraFile.delete();
        
        super.onDestroy();
    }
}
