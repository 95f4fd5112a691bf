/*
 * Loads the key-value pairs of the app.conf asset once into a shared Properties object and offers
 * typed lookups with fallbacks. Until load runs, every getter returns its missing-key result. load
 * is synchronized and guarded by the loaded flag; if reading throws, loaded stays false and a
 * later call retries.
 */
package com.cyvotia.app383984.config;

import android.content.Context;

import com.cyvotia.app383984.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton holding the properties loaded from the {@code app.conf} asset.
 */
public final class ConfigProperties {

	private static final ConfigProperties instance = new ConfigProperties();
	private final Properties properties = new Properties();
	private boolean loaded = false;

	public static final ConfigProperties getInstance() {
		return instance;
	}

	public final String getStringOr(String key, String defaultValue) {

		String value = this.properties.getProperty(key);
		// An empty value counts as missing here, unlike getIntOr and getLongOr, which try to parse
		// it.
		if (!StringUtils.isEmpty(value)) {
			return value;
		} else {
			return defaultValue;
		}
	}

	public final String getString(String key) {
		return this.properties.getProperty(key);
	}

	public final float getFloat(String key) {
		String value = this.getString(key);
		// A missing key gives 0; a non-numeric value throws NumberFormatException, as in the int
		// and long getters.
		return value == null ? 0.0F : Float.parseFloat(value);
	}

	public final int getIntOr(String key, int defaultValue) {
		String value = this.getString(key);
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	public final long getLongOr(String key, long defaultValue) {
		String value = this.getString(key);
		return value != null ? Long.parseLong(value) : defaultValue;
	}

	public final boolean getBoolean(String key) {
		String value = this.getString(key);
		// A missing key counts as true; any value other than a case-insensitive "true" gives
		// false.
		return value == null ? true : Boolean.parseBoolean(value);
	}

	public final synchronized void load(Context context) throws IOException {
		if (!this.loaded) {
			InputStream inputStream = null;

			try {
				inputStream = context.getAssets().open("app.conf");
				this.properties.load(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}

			}

			this.loaded = true;
		}
	}
}
