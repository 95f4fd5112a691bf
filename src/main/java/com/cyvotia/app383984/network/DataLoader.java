/*
 * Downloads a url into memory and, when the resulting status passes a bit-mask check, hands the
 * bytes to a subclass parser. Subclasses create the response object in createResponse and fill it
 * in parseStream. load returns that same object, carrying either the download status or an error
 * status set when parsing throws. The callback is passed only to the downloader.
 */
package com.cyvotia.app383984.network;

import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class DataLoader {

    private Downloader downloader;

    public DataLoader(Downloader downloader) {
        this.downloader = downloader;
    }

    public abstract StatusHolder createResponse();

    public abstract void parseStream(StatusHolder r, UrlSource s, InputStream input) throws Exception;

    public final StatusHolder load(UrlSource source, ResultCallback callback) {
        StatusHolder status = createResponse();
        String url = source.getUrl();

        byte[] bytes = null;
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                LogService.getLogger().debug("Writing data to memory buffer");
                // The downloader's return value becomes the status. If download throws, the buffer
                // is still closed and the exception leaves load, with no response returned.
                status.setStatus(downloader.download(url, os, callback));
                bytes = os.toByteArray();
                LogService.getLogger().debug("Data written to memory buffer");
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                    ErrorReporter.reportException(e);
                }
            }
        }

        // only parse when the download reported success
        if ((status.getStatus() & 0x11000000) == 0x01000000) {
            // Parsing runs only when the masked bits equal 0x01000000. A status of 0x01000000
            // passes, while 0x11000000 or the default 0x10000000 skip parsing and are returned as
            // they are.
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            try {
                // parseStream receives the response too, so it can set its own status.
                parseStream(status, source, input);
            } catch (SAXException e) {
                // SAX and DOM errors share one status; parser configuration errors get another.
                status.setStatus(0x10000111);
                ErrorReporter.reportException(e);
            } catch (DOMException e) {
                status.setStatus(0x10000111);
                ErrorReporter.reportException(e);
            } catch (ParserConfigurationException e) {
                status.setStatus(0x10001011);
                ErrorReporter.reportException(e);
            } catch (Exception e) {
                // Being the last catch, this takes every other exception, runtime ones included,
                // and logs the url instead of reporting.
                ErrorReporter.logException("Connection failure " + source.getUrl(), e);
                status.setStatus(0x10000011);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    ErrorReporter.reportException(e);
                }
            }
        }
        return status;
    }

}
