/*
 * Wraps two Downloaders and retries a request on the second when the first reports an error or
 * throws. download and open apply the same test: a code with the error bit set, other than max
 * size or out of memory, sends the call to the fallback, and the fallback's result is returned
 * unchanged. start and stop forward to both delegates, primary first.
 */
package com.cyvotia.app383984.download;

import android.content.Context;

import com.cyvotia.app383984.callback.MessageCallback;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {

    private Downloader primary;
    private Downloader fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override public int download(String inputUrl, OutputStream out, MessageCallback messageCallback) {
        int result;
        try {
            result = primary.download(inputUrl, out, messageCallback);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
            // A thrown exception becomes the unknown-error code, which passes the error test
            // below, so the fallback still runs.
            result = 268435712;
        }
        // The error bit must be set and the success bit clear; e.g. a connection timeout code
        // 268439552 masks to 268435456 and falls back, while max size and out of memory are
        // returned as they are.
        if ((0x11000000 & result) == 268435456 && // is an error
            result != 268439568 &&  // max file size reached
            result != 268435472) // out of memory
        {
            // try again with the fallback
            LogService.getLogger().warn("Primary downloader [" + this.primary.getClass().getSimpleName() + "] " +
                                      "failed, falling back to [" + this.fallback.getClass().getSimpleName() + "]");
            // The fallback writes to the same out, so bytes the primary wrote before failing are
            // dropped first; DataLoader, the caller, passes a ByteArrayOutputStream.
            if (out instanceof ByteArrayOutputStream)
                ((ByteArrayOutputStream) out).reset();
            result = fallback.download(inputUrl, out, messageCallback);
        }
        return result;
    }

    @Override public DownloadResult open(String inputUrl, MessageCallback messageCallback) {
        DownloadResult result = new DownloadResult();
        // Preset to unknown error so that, if primary.open throws, this value passes the test
        // below and the fallback is tried.
        result.statusCode = 268435712;
        try {
            result = primary.open(inputUrl, messageCallback);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        if ((result.statusCode & 0x11000000) == 268435456 && // is an error
            result.statusCode != 268439568 &&  // max file size reached
            result.statusCode != 268435472) // out of memory
        {
            // try again with the fallback
            LogService.getLogger().warn("Primary downloader [" + this.primary.getClass().getSimpleName() + "] " +
                                      "failed, falling back to [" + this.fallback.getClass().getSimpleName() + "]");
            result = fallback.open(inputUrl, messageCallback);
        }
        return result;
    }

    @Override public void start(Context context) {
        primary.start(context);
        fallback.start(context);
    }

    @Override public void stop(Context context) {
        primary.stop(context);
        fallback.stop(context);
    }
}
