/*
 * Starts picking an attachment picture once the user chooses an item in the attachment-source
 * dialog. The gallery item launches a gallery pick with request code 1. Any other item launches
 * the camera with request code 0 and has it write the picture to the activity's cameraFile. The
 * activity's onActivityResult reads those two codes to set the attachment.
 */
package com.cyvotia.app383984.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentSourceListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    private CharSequence[] items;
    private String galleryItemName;
    
    AttachmentSourceListener(MessagePostageActivity activity, 
        CharSequence[] items, String galleryItemName) {
        this.activity = activity;
        this.items = items;
        this.galleryItemName = galleryItemName;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Items are compared by text, not by position, so the gallery choice is found as long as
        // the same gallery string is passed in with the items.
        if (this.items[which].equals(this.galleryItemName)) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, 
            	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.activity.startActivityForResult(galleryIntent, 1);
        }
        else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // cameraFile is set in onCreate, before any dialog can be shown, so it is never null
            // here.
            Uri imageUri = Uri.fromFile(this.activity.cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            this.activity.startActivityForResult(cameraIntent, 0);
        }
    }    
}
