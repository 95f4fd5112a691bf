/*
 * DataLoader that turns a downloaded stream into a Bitmap. createResponse supplies the
 * BitmapResult that parseStream fills with the bitmap and a status code.
 */
package com.cyvotia.app383984.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app383984.io.SkipFullyInputStream;
import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.image.cache.ImageCacheRef;
import com.cyvotia.app383984.network.DataLoader;
import com.cyvotia.app383984.network.StatusHolder;
import com.cyvotia.app383984.network.UrlSource;

import java.io.InputStream;

public final class BitmapDecoder extends DataLoader {
    @Override
    public final StatusHolder createResponse() {
        return new BitmapResult();
    }

    @Override
    public final void parseStream(StatusHolder statusHolder,
                                  UrlSource source, InputStream stream) {
        BitmapResult result = (BitmapResult) statusHolder;

        // The source must be an ImageCacheRef. Its URL is lowercased, so photo.JPG passes the jpg
        // test while photo.jpeg does not.
        String urlString = ((ImageCacheRef) source)
                .getUrl().toLowerCase();
        try {
            Bitmap bitmap = null;
            // Only the jpg branch wraps the stream in SkipFullyInputStream before decoding.
            if (urlString.endsWith("jpg"))
                bitmap = BitmapFactory
                        .decodeStream(new SkipFullyInputStream(
                                stream));
            else {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            // When decodeStream returns null, the status becomes 268435457 and no bitmap is set.
            if (bitmap != null) {
                result.setBitmap(bitmap);
                result.setStatus(16777217);
            } else {
                result.setStatus(268435457);
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory is reported and becomes status 268435472 instead of
            // propagating.
            ErrorReporter.reportException(e);

            result.setStatus(268435472);
        }
    }

    public BitmapDecoder(Downloader downloader) {
        super(downloader);
    }
}
