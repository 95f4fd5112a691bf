/*
 * Loads the config from a server, keeps a local copy, and falls back to the bundled asset. prepare
 * sets the cache path and download url and must run first. setFetcher must also be called, or the
 * exception is reported and the asset used. openStream prefers a fresh cache file, then the
 * download, then the asset; closeStream writes the parsed JSON back to the cache file.
 */
package com.cyvotia.app383984.config;

import android.content.Context;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.ResultMessages;
import com.cyvotia.app383984.download.DownloadResult;
import com.cyvotia.app383984.download.Downloader;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource {

	private String rootUrl;
	private String buildId;
	private String localPath;
	private String remoteUrl;
	/**
	 * With -1 the cache is skipped and every load tries the server first.
	 */
	private long maxAgeMinutes = -1L;
	private Downloader fetcher;

	public RemoteConfigSource(String assetPath, String url, String buildId) {
		super(assetPath);
		this.rootUrl = url;
		this.buildId = buildId;
	}

	@Override
	public final void prepare(Context context) {
		super.prepare(context);
		this.localPath = context.getFilesDir() + System.getProperty("file.separator") + this.getAssetPath();
		// Uses config.url.root when it is set and non-empty, giving rootUrl, then that path, then
		// the build id.
		this.remoteUrl = this.rootUrl + ConfigProperties.getInstance().getStringOr("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + this.buildId;
	}

	@Override
	public final InputStream openStream(Context context) throws IOException {
		InputStream is;

		try {
			LogService.getLogger().debug("Checking local file path for config: " + this.localPath);
			File cachedConfig = new File(this.localPath);
			// Reading the cache needs a positive age limit and a younger file; 30 minutes gives 30
			// × 60 × 1000 = 1,800,000 ms.
			if (cachedConfig.exists() && this.maxAgeMinutes > 0L && (System.currentTimeMillis() - cachedConfig.lastModified()) < (this.maxAgeMinutes * 60L * 1000L)) {
				LogService.getLogger().debug("Using local file path for config: " + this.localPath);
				is = new FileInputStream(cachedConfig);
			} else {
				LogService.getLogger().debug("Checking remote file path for config: " + this.remoteUrl);
				DownloadResult downloadResult = this.fetcher.open(this.remoteUrl, null);
				// Only a status whose masked bits match counts as success; any other is logged by
				// name and the asset opened.
				if ((downloadResult.statusCode & 0x11000000) == 16777216) {
					LogService.getLogger().debug("Using remote file path for config: " + this.remoteUrl);
					is = downloadResult.content;
				} else {
					LogService.getLogger().warn("Live config download failed with result [" + ResultMessages.getResultName(downloadResult.statusCode) + "], reverting to default");
					is = super.openStream(context);
				}
			}
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			is = super.openStream(context);
		}

		return is;
	}

	@Override
	public final void closeStream(Context context, InputStream inputStream, JSONObject config) throws IOException {
		super.closeStream(context, inputStream, config);
		// The JSON is written even when it came from the cache or asset, which renews the file's
		// age; nothing is written when parsing failed.
		if (config != null) {
			FileOutputStream fileOut = null;

			try {
				fileOut = new FileOutputStream(this.localPath);
				fileOut.write(config.toString().getBytes());
				fileOut.flush();
			} finally {
				if (fileOut != null) {
					fileOut.close();
				}

			}
		}

	}

	public final void setFetcher(Downloader fetcher) {
		this.fetcher = fetcher;
	}

	public final void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
}
