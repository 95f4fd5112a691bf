/*
 * Contract for fetching a URL: open yields a stream with a status code, download copies it into a
 * stream, and start and stop bracket use.
 */
package com.cyvotia.app383984.download;

import android.content.Context;

import com.cyvotia.app383984.callback.MessageCallback;

import java.io.OutputStream;

public interface Downloader {

    int download(String inputUrl, OutputStream out, MessageCallback callback);

    DownloadResult open(String inputUrl, MessageCallback callback);

    void start(Context context);

    void stop(Context context);
}
