/*
 * Streams a URL into a caller-supplied OutputStream and leaves opening the connection to
 * subclasses. download first calls the subclass's open and checks the status code it returns. It
 * then copies the stream in bufferSize chunks, reporting progress as a percent when the length is
 * known and in kilobytes otherwise, and stops once more than maxLength bytes have arrived. The
 * result is a status code: success, the code open returned, size exceeded or I/O failure. The
 * input stream is closed here, while out is only flushed and stays the caller's to close.
 */
package com.cyvotia.app383984.download;

import android.content.Context;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.callback.MessageCallback;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

    /**
     * Byte cap for one download, 5 * 1024 * 1024 = 5242880; a value of zero or less turns the
     * check in download off.
     */
    private long maxLength = 5 * 1024 * 1024;
    private int bufferSize = 4 * 1024;
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    /**
     * Whole kilobytes with grouping; e.g. 3072 bytes read with no known length prints 3KB.
     */
    private final NumberFormat kbFormat = new DecimalFormat("##,##0KB");

    protected Context context;

    public BaseDownloader(Context context) {
        this.context = context;
    }

    @Override public int download(String inputUrl, OutputStream out, MessageCallback messageCallback) {
        int result;
        InputStream is = null;
        try {
            // The mask keeps both flag bits, so only a code with the success bit set and the error
            // bit clear passes; e.g. 16777217 masks to 16777216 and is accepted.
            DownloadResult openResult = open(inputUrl, messageCallback);
            // success codes carry 0x01000000, error codes 0x10000000
            if ((openResult.statusCode & 0x11000000) == 16777216) {
                is = openResult.content;
                if (messageCallback != null)
                    messageCallback.onMessage(context.getString(R.string.net_downloading));
                // Assumed success from here; only the size cap or an IOException replaces it.
                result = 16777217;
                InputStream bis = new BufferedInputStream(is, bufferSize);
                byte[] buf = new byte[bufferSize];
                long current = 0;
                long contentLength = openResult.contentLength;
                int read;
                // A negative read means end of stream; a zero-length read is skipped without
                // logging or counting.
                while ((read = bis.read(buf, 0, buf.length)) >= 0) {
                    if (read == 0)
                        continue;
                    LogService.getLogger().debug("Read [" + read + "] bytes");
                    current += read;
                    if (messageCallback != null) {
                        if (contentLength > 0) {
                            // E.g. 2048 of 8192 bytes gives 25, shown as 25%.
                            float percentWritten = ((float) current / (float) contentLength) * 100f;
                            messageCallback.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(percentWritten) + "%");
                        } else {
                            float KbWritten = current / 1024f;
                            messageCallback.onMessage(context.getString(R.string.net_downloading) + kbFormat.format(KbWritten));
                        }
                    }
                    // The cap is checked after counting but before writing, so the chunk that
                    // crosses it is dropped and at most maxLength bytes reach out. With 4096-byte
                    // reads and the default cap, the 1281st full chunk brings current to 5246976
                    // and ends the loop, and the partial data stays in out.
                    if (maxLength > 0 && current > maxLength) {
                        result = 268439568; // max file size reached
                        break;
                    }
                    LogService.getLogger().debug("Writing [" + read + "] bytes");
                    out.write(buf, 0, read);
                }
                // Reached after end of stream or the size-cap break, but skipped when an
                // IOException is thrown.
                out.flush();
            } else {
                if (messageCallback != null)
                    messageCallback.onMessage(context.getString(R.string.net_error));
                result = openResult.statusCode;
            }
        } catch (IOException e) {
            ErrorReporter.reportException(e);
            // Any IOException from reading, writing or flushing gives this code, the same one
            // HttpDownloader uses for a connection failure.
            result = 268435473;
        } finally {
            // is is set only after a successful open, so a failed open leaves nothing to close
            // here.
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                ErrorReporter.reportException(e);
            }
        }
        return result;
    }

    @Override
    public abstract DownloadResult open(String inputUrl, MessageCallback messageCallback);

    public final long getMaxLength() {
        return maxLength;
    }

    public final void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }
}
