/*
 * Supplies the open step that BaseDownloader.download relies on: open turns a URL string into a
 * connection stream or an error status code, and download then reads, caps and closes that stream.
 * Timeouts are fixed per instance, and no state is shared between calls.
 */
package com.cyvotia.app383984.download;

import android.content.Context;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.callback.MessageCallback;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URLs with java.net.URL; it needs no setup, so start and stop do nothing.
 */
public final class UrlDownloader extends BaseDownloader {

    /**
     * Both timeouts are in milliseconds, 20000 (20 s), and apply to every connection that open
     * makes.
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }

    @Override public void start(Context context) { }

    @Override public void stop(Context context) { }

    /**
     * No response status is read here; failures arrive only as exceptions, each mapped to a status
     * code below.
     */
    @Override public DownloadResult open(String inputUrl, MessageCallback messageCallback) {
        DownloadResult result = new DownloadResult();
        try {
            LogService.getLogger().info("Opening URL [" + inputUrl + "]");
            URL url = new URL(inputUrl);

            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Opening the stream is what contacts the server, so the timeouts must already be set
            // here to take effect.
            result.content = connection.getInputStream();
            // contentLength stays -1, so download shows kilobytes instead of percent and only the
            // size check made while reading applies.
            result.statusCode = 16777217;
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + inputUrl, e);
            result.statusCode = 268439553;
        } catch (SocketTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + inputUrl, e);
            result.statusCode = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + inputUrl, e);
            result.statusCode = 268435457;
        } catch (IOException e) {
            // Reached only by IOExceptions not caught above, since the three earlier exceptions
            // are subclasses listed first.
            ErrorReporter.logWarning("Connection failure " + inputUrl, e);
            result.statusCode = 268435473;
        }
        return result;
    }
}
