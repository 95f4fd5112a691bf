/*
 * Reports an app session to a server with one HTTP GET. buildUrl must run before send: it either
 * disables sending or composes the URL from the device id, app pk, build and a hash. send returns
 * false on any non-200 status and true otherwise, including when sending is disabled.
 */
package com.cyvotia.app383984.session.upload;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.util.Md5HexEncoder;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.config.AppConfig;
import com.cyvotia.app383984.session.Sender;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionUploader  implements Sender {

    private boolean enabled = true;
    private String url;
    
	public final void buildUrl() {
        final AppConfig config = AppManager.getInstance().getConfigService().getConfig();
        if (!AppManager.getInstance().getConfigService().getConfigManager().getBoolean("session.enabled") ||
            StringUtils.isEmptyOrNull(config.getHost())) {
            enabled = false;
        }
        else {
            String udid = config.getDeviceId();
            int pk = config.getPk();
            String build = config.getBuildPk();
            // The k parameter is the uppercased MD5 hex of a fixed prefix followed by udid and pk.
            String hash = Md5HexEncoder.hash("YOUR_SESSION_SALT" + udid + pk).toUpperCase();
            // With udid abc, pk 7, build 3 and no session.url.root set, the URL is the host
            // followed by /analytics/log_application_download?udid=abc&app=7&build=3&k= and the
            // hash.
            url = config.getHost() + AppManager.getInstance().getConfigService().getConfigManager()
                    .getStringOr("session.url.root", "/analytics/log_application_download") +
                    "?udid=" + udid + "&app=" + pk + "&build=" + build + "&k=" + hash;
        }
	}

	@Override
	public final boolean send() throws IOException {

        if (enabled) {
            DefaultHttpClient httpClient = null;

			try {
                httpClient = new DefaultHttpClient();
                LogService.getLogger().info("Calling session api [" + url + "]");
                HttpGet callData = new HttpGet(url);
                HttpResponse response = httpClient.execute(callData);
                Integer responseCode = response.getStatusLine().getStatusCode();
                if (responseCode != 200) {
                    LogService.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
                    return false;
                }
            }
            finally {
				// Runs on every exit, including an exception from execute, which send passes on to
				// its caller.
				httpClient.getConnectionManager().shutdown();
			}
        }
        return true;
	}
}
