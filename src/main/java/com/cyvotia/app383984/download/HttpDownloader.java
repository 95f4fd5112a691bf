/*
 * Opens http, https and feed URLs with Apache HttpClient and maps each outcome to the downloader
 * status codes, while BaseDownloader.download does the copying. start must run before open. It
 * builds the protocol params, reads the connect and read timeouts from config and creates the
 * pooled connection manager that open hands to each new client. The manager is static, so all
 * instances share the latest one, and stop shuts it down for all of them. On success the body
 * stream is returned open for the caller to close; otherwise the request is aborted.
 */
package com.cyvotia.app383984.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.callback.MessageCallback;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

    /**
     * Shared by all instances and replaced on each call to start.
     */
    private static ThreadSafeClientConnManager connManager;
    private HttpParams params;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override public void start(Context context) {
        params = new BasicHttpParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        // Both timeouts are in milliseconds and fall back to 10000 when the key is not configured.
        int connectionTimeout = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("net.connection.timeout", 10000);
        int dataTimeout = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("net.data.timeout", 10000);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The feed scheme is carried like plain http on port 80, so feed URLs are fetched
        // directly.
        supportedSchemes.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        connManager = new ThreadSafeClientConnManager(params, supportedSchemes);
        // Timeouts are set on the same params object after the manager is built; they still reach
        // requests because open passes params to each client.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override public void stop(Context context) {
        if (connManager != null)
            connManager.shutdown();
    }

    @Override public DownloadResult open(String inputUrl, MessageCallback messageCallback) {
        DownloadResult result = new DownloadResult();
        try {
            // A new client on each call over the shared manager, so connections are pooled across
            // requests.
            HttpClient client = new DefaultHttpClient(connManager, params);
            // proxy settings
            if (!StringUtils.isEmpty(Proxy.getDefaultHost())) {
                // The device's default proxy is used only when its host is non-empty.
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                LogService.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                client.getParams().setParameter("http.route.default-proxy", proxy);
            }
            HttpGet get = new HttpGet(inputUrl);
            if (messageCallback != null)
                messageCallback.onMessage(context.getString(R.string.net_connecting));
            LogService.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + inputUrl + "]");
            get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            LogService.getLogger().debug("Got http response [" + code + "]");
            if (code == 200) {
                long contentLength = response.getEntity().getContentLength();
                // A length of -1, returned when the server sends none, passes this check and
                // leaves BaseDownloader's byte count as the only limit. A declared 6000000 bytes
                // exceeds the default 5242880 and is refused before any body is read.
                if (contentLength > getMaxLength()) {
                    result.statusCode = 268439568; // max file size reached
                } else {
                    result.statusCode = 16777217; // content ready
                    result.contentLength = contentLength;
                    // The stream stays open for the caller, so the abort below is skipped when
                    // content is set.
                    result.content = response.getEntity().getContent();
                }
            } else if (code == 404) {
                result.statusCode = 268435457; // not found
            } else {
                result.statusCode = 268435712; // unknown error
            }
            // A body left unread would keep its pooled connection (two per host), and later
            // requests would wait out the timeout.
            if (result.content == null)
                get.abort();
        } catch (OutOfMemoryError e) {
            // Catching the Error maps a large response to the out-of-memory code, which
            // FallbackDownloader does not retry.
            result.statusCode = 268435472;
            ErrorReporter.logWarning("Out of memory loading image from " + inputUrl, e);
        } catch (MalformedURLException e) {
            // These three handlers catch IOException subclasses, so Java requires them to come
            // before the general IOException handler.
            ErrorReporter.logWarning("Invalid URL " + inputUrl, e);
            result.statusCode = 268439553;
        } catch (ConnectTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + inputUrl, e);
            result.statusCode = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + inputUrl, e);
            result.statusCode = 268435457;
        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + inputUrl, e);
            result.statusCode = 268435473;
        }
        return result;
    }
}
