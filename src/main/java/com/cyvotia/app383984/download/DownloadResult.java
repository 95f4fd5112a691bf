/*
 * Carries what open returns: a status code, the body stream and its length, with -1 meaning
 * unknown.
 */
package com.cyvotia.app383984.download;

import java.io.InputStream;

public final class DownloadResult {
    public InputStream content;
    public long contentLength = -1;
    public int statusCode;
}
