/*
 * Status holder that also carries the decoded Bitmap, which stays null until setBitmap is called.
 */
package com.cyvotia.app383984.image.decode;

import android.graphics.Bitmap;

import com.cyvotia.app383984.network.AbstractStatusHolder;

public final class BitmapResult extends AbstractStatusHolder {
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
