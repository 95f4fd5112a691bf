/*
 * Reads the config JSON from a bundled asset, the source RemoteConfigSource falls back to.
 */
package com.cyvotia.app383984.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigSource {
	private String assetPath;

	public AssetConfigSource(String assetPath) {
		this.assetPath = assetPath;
	}

	@Override
	public InputStream openStream(Context context) throws IOException {
		return context.getAssets().open(this.assetPath);
	}

	@Override
	public void closeStream(Context context, InputStream streamRef, JSONObject config) throws IOException {
		if (streamRef != null) {
			streamRef.close();
		}
	}

	protected final String getAssetPath() {
		return this.assetPath;
	}
}
