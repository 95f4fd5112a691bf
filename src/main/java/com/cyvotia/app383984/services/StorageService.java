/*
 * Chooses once which CacheDirProvider the app uses and hands it out through getCacheDirProvider;
 * the choice depends only on the platform SDK level. initialize always reports success.
 */
package com.cyvotia.app383984.services;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app383984.storage.CacheDirProvider;
import com.cyvotia.app383984.storage.DefaultCacheDirProvider;
import com.cyvotia.app383984.storage.ExternalCacheDirProvider;

public final class StorageService extends BaseService {
    private CacheDirProvider cacheDirProvider;

    @Override
    protected final void release(Context context) {
        this.cacheDirProvider = null;
    }

    @Override
    protected final boolean initialize(Context context) {
        // Keeps an existing provider across repeated initialize calls; release clears it so the next
        // initialize chooses again.
        if (this.cacheDirProvider == null) {
            // SDK levels above 7 use the external cache directory provider.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                this.cacheDirProvider = new ExternalCacheDirProvider();
            } else {
                this.cacheDirProvider = new DefaultCacheDirProvider();
            }
        }
        return true;
    }

    /**
     * Null before initialize has run and after release.
     */
    public final CacheDirProvider getCacheDirProvider() {
        return this.cacheDirProvider;
    }
}
