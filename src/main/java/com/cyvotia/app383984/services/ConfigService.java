/*
 * Loads the app configuration in order: first the properties, then the bundled config.json asset.
 * When the properties enable live config, it also fetches a remote copy that replaces the bundled
 * one, using an HTTP downloader with a URL-based fallback. The asset config must load first
 * because its host and buildPk address the remote source. release drops both configs and stops the
 * downloader, so the next initialize reloads everything.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import com.cyvotia.app383984.config.AppConfig;
import com.cyvotia.app383984.config.AssetConfigSource;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.config.RemoteConfigSource;
import com.cyvotia.app383984.download.FallbackDownloader;
import com.cyvotia.app383984.download.HttpDownloader;
import com.cyvotia.app383984.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigService extends BaseService {
    private ConfigProperties configManager;
    private AppConfig config;
    /**
     * Kept so release can stop it; it is only set when live config is enabled.
     */
    private FallbackDownloader liveConfigDownloader;

    @Override
    protected final boolean initialize(Context context) throws IOException, JSONException {
        // Loads only once; later calls return true without reloading until release clears config or
        // configManager.
        if (this.config == null || this.configManager == null) {
            this.configManager = ConfigProperties.getInstance();
            this.configManager.load(context);
            this.config = new AssetConfigSource(
                    "config.json").loadConfig(context);
            if (this.configManager.getBoolean("config.live.enabled")) {
                String host = this.config.getHost();
                String buildPk = this.config.getBuildPk();
                RemoteConfigSource remoteConfigSource = new RemoteConfigSource(
                        "config.json", host, buildPk);
                remoteConfigSource.prepare(context);
                this.liveConfigDownloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                // The downloader is started before it is handed to the source that fetches with
                // it.
                this.liveConfigDownloader.start(context);
                remoteConfigSource.setFetcher(this.liveConfigDownloader);
                // When config.max.life is unset, -1 is passed as the maximum age.
                remoteConfigSource.setMaxAgeMinutes(this.configManager.getLongOr("config.max.life", -1L));
                // An IOException or JSONException from either load propagates out of initialize.
                this.config = remoteConfigSource.loadConfig(context);

            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected final void release(Context context) {
        this.configManager = null;
        this.config = null;
        if (this.liveConfigDownloader != null) {
            this.liveConfigDownloader.stop(context);
        }
    }

    public final AppConfig getConfig() {
        return this.config;
    }

    public final ConfigProperties getConfigManager() {
        return this.configManager;
    }
}
