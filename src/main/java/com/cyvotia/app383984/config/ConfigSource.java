/*
 * Turns a JSON config document into an AppConfig. Subclasses supply the stream through openStream,
 * and loadConfig hands it back through closeStream in a finally block, with the parsed JSON or
 * null. Required keys are read with throwing getters, optional keys behind has and isNull checks
 * or empty catch blocks. The private static helpers build the header colors and the module map.
 * prepare is an empty hook for subclasses that loadConfig does not call itself.
 */
package com.cyvotia.app383984.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app383984.util.JsonUtils;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSource {

	public void prepare(Context context) {
	}

	/**
	 * Builds a fresh AppConfig per call; a JSONException, IOException or NumberFormatException
	 * from a required key or color value ends the call without a config.
	 */
	public final AppConfig loadConfig(Context context) throws IOException, JSONException {
		AppConfig config = new AppConfig();
		// Runs before the try, so an exception here ends loading before openStream and closeStream
		// are reached.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		config.setDeviceId(telephonyManager.getDeviceId());

		InputStream inputStream = null;
		JSONObject jsonObject = null;

		try {
			inputStream = this.openStream(context);

			jsonObject = JsonUtils.parseJson(inputStream);
			// A missing "application", "cyvotia_host", "pk", "display_name", "configuration" or
			// "build" key throws JSONException and aborts loading.
			JSONObject appJsonObject = jsonObject.getJSONObject("application");

			config.setHost(jsonObject.getString("cyvotia_host").trim());
			config.setPk(Integer.parseInt(appJsonObject.getString("pk").trim()));
			config.setDisplayName(appJsonObject.getString("display_name").trim());

			// The has and isNull checks keep the true default when the key is absent or JSON null,
			// where getBoolean would throw.
			if (appJsonObject.has("socialize_enabled") && !appJsonObject.isNull("socialize_enabled")) {
				config.setSocializeEnabled(appJsonObject.getBoolean("socialize_enabled"));
			}

			config.setConsumerKey(optStringOrNull(appJsonObject, "socialize_consumer_key"));
			config.setConsumerSecret(optStringOrNull(appJsonObject, "socialize_consumer_secret"));

			if (jsonObject.has("third_party_auths") && !jsonObject.isNull("third_party_auths")) {
				JSONArray thirdPartyAuths = jsonObject.getJSONArray("third_party_auths");
				if (thirdPartyAuths.length() > 0) {
					for (int i = 0; i < thirdPartyAuths.length(); i++) {
						JSONObject auth = thirdPartyAuths.getJSONObject(i);
						if (auth.has("fields") && !auth.isNull("fields")) {
							JSONObject fields = auth.getJSONObject("fields");
							if (fields.has("company") && !fields.isNull("company")) {
								String company = fields.getString("company").trim();
								if (company.length() > 0) {
									// Only an entry whose fields.company trims to 1 sets the key;
									// for example company " 1 " with key "k" sets "k", and a later
									// matching entry overwrites it. A non-integer company throws
									// NumberFormatException, which is not caught and ends loading.
									switch (Integer.parseInt(company)) {
										case 1:
											config.setThirdPartyKey(optStringOrNull(fields, "key"));
									}
								}
							}
						}
					}
				}
			}

			JSONObject configuration = jsonObject.getJSONObject("configuration");

			HeaderStyle header = parseHeaderStyle(configuration);
			config.setHeaderStyle(header);

			// Each optional key has its own try, so a missing value leaves only that field at its
			// default; splash_url and allow_untrusted_ssl_certificates come from the application
			// object, the rest from configuration.
			try {
				config.setSplashUrl(appJsonObject.getString("splash_url"));
			} catch (JSONException e) {
				// do nothing
			}

			try {
				config.setAdTag(configuration.getString("ad_tag"));
			} catch (JSONException e) {
				// do nothing
			}

			try {
				config.setAdType(configuration.getString("ad_type"));
			} catch (JSONException e) {
				// do nothing
			}

			try {
				config.setLoginEnabled(configuration.getBoolean("login"));
			} catch (JSONException e) {
				// do nothing
			}

			try {
				config.setLoginUrl(configuration.getString("login_url"));
			} catch (JSONException e) {
				// do nothing
			}

			try {
				config.setAllowUntrustedSsl(appJsonObject.getBoolean("allow_untrusted_ssl_certificates"));
			} catch (JSONException e) {
				// do nothing
			}

			JSONObject buildJSONObject = jsonObject.getJSONObject("build");
			config.setBuildPk(buildJSONObject.getString("pk").trim());

			// A missing modules array throws, but single bad entries are skipped inside
			// parseModules.
			Map modules = parseModules(jsonObject);
			config.setModules(modules);

			if (modules.size() > 0) {
				// The LinkedHashMap's first value is the first module that parsed; with no modules
				// appInfo stays null.
				AppInfo defaultApp = (AppInfo) modules.values().iterator().next();
				config.setAppInfo(defaultApp);
			}
		} finally {
			// jsonObject is still null here when opening or parsing failed, telling closeStream
			// there is nothing to keep.
			this.closeStream(context, inputStream, jsonObject);
		}

		return config;
	}

	/**
	 * Maps both an absent key and JSON null to Java null.
	 */
	private static String optStringOrNull(JSONObject jsonObject, String field) throws JSONException {
		if (!jsonObject.has(field) || jsonObject.isNull(field)) {
			return null;
		} else {
			return jsonObject.getString(field);
		}
	}

	/**
	 * All fifteen color keys are required integer strings; each is trimmed and parsed, and
	 * Color.rgb packs the components into an opaque color, so "255", "0", "0" gives opaque red.
	 */
	private static HeaderStyle parseHeaderStyle(JSONObject jsonObject) throws JSONException {
		HeaderStyle result = new HeaderStyle();

		int headerBgRed = Integer.parseInt(jsonObject.getString("header_bg_red").trim());
		int headerBgGreen = Integer.parseInt(jsonObject.getString("header_bg_green").trim());
		int headerBgBlue = Integer.parseInt(jsonObject.getString("header_bg_blue").trim());
		result.setHeaderBgColor(Color.rgb(headerBgRed, headerBgGreen, headerBgBlue));

		int headerTitleRed = Integer.parseInt(jsonObject.getString("header_title_bg_red").trim());
		int headerTitleGreen = Integer.parseInt(jsonObject.getString("header_title_bg_green").trim());
		int headerTitleBlue = Integer.parseInt(jsonObject.getString("header_title_bg_blue").trim());
		result.setHeaderTitleBgColor(Color.rgb(headerTitleRed, headerTitleGreen, headerTitleBlue));

		int sectionHeaderRed = Integer.parseInt(jsonObject.getString("section_header_bg_red").trim());
		int sectionHeaderGreen = Integer.parseInt(jsonObject.getString("section_header_bg_green").trim());
		int sectionHeaderBlue = Integer.parseInt(jsonObject.getString("section_header_bg_blue").trim());
		result.setSectionHeaderBgColor(Color.rgb(sectionHeaderRed, sectionHeaderGreen, sectionHeaderBlue));

		int rowDescRed = Integer.parseInt(jsonObject.getString("row_desc_red").trim());
		int rowDescGreen = Integer.parseInt(jsonObject.getString("row_desc_green").trim());
		int rowDescBlue = Integer.parseInt(jsonObject.getString("row_desc_blue").trim());
		result.setRowDescColor(Color.rgb(rowDescRed, rowDescGreen, rowDescBlue));

		int rowTitleR = Integer.parseInt(jsonObject.getString("row_title_red").trim());
		int rowTitleG = Integer.parseInt(jsonObject.getString("row_title_green").trim());
		int rowTitleB = Integer.parseInt(jsonObject.getString("row_title_blue").trim());
		result.setRowTitleColor(Color.rgb(rowTitleR, rowTitleG, rowTitleB));
		// Repeats the row title components, so 12, 34, 56 gives "rgb(12,34,56)".
		result.setColorString("rgb(" + rowTitleR + "," + rowTitleG + "," + rowTitleB + ")");

		String headerImageUrl = null;
		try {
			headerImageUrl = jsonObject.getString("header_image");
		} catch (JSONException e) {
			// do nothing because we're going to null check right after
		}

		boolean useHeaderImage = false;

		// A missing header_image leaves the url null, and an empty one counts the same; both keep
		// useHeaderImage false.
		if (!StringUtils.isEmptyOrNull(headerImageUrl)) {
			result.setHeaderImageUrl(headerImageUrl);
			useHeaderImage = true;
		}

		result.setUseHeaderImage(useHeaderImage);

		return result;
	}

	/**
	 * Each entry is parsed in its own try, so a malformed entry is reported and skipped while the
	 * rest still load.
	 */
	private static Map parseModules(JSONObject jsonObject) throws JSONException {

		JSONArray modules = jsonObject.getJSONArray("modules");
		int numberOfModules = modules.length();
		// Keeps JSON order for loadConfig's default pick; a later module with the same url
		// replaces the value but keeps the earlier position.
		Map modulesMap = new LinkedHashMap();

		for (int modulesIndex = 0; modulesIndex < numberOfModules; ++modulesIndex) {
			try {
				JSONObject moduleObject = modules.getJSONObject(modulesIndex);
				JSONObject fields = moduleObject.getJSONObject("fields");

				String name = optStringValue(fields, "name");
				String url = optStringValue(fields, "url");
				String type = optStringValue(fields, "type");
				String cssSnippet = optStringValue(fields, "css_snippet");
				String jsSnippet = optStringValue(fields, "js_snippet");
				// For example, "media/icons/home.png" gives "home.png", and a value without a
				// slash is kept whole.
				// A module without an icon keeps a null icon url.
				String icon = optStringValue(fields, "icon");
				String[] split = icon == null ? new String[0] : icon.split("/");
				String iconUrl = null;
				if (split.length > 0) {
					String lastString = split[split.length - 1];
					iconUrl = lastString.substring(0, lastString.length());
				}

				AppInfo appInfo = new AppInfo();
				appInfo.setIconUrl(iconUrl);
				appInfo.setUrl(url);
				appInfo.setName(name);
				appInfo.setType(type);
				appInfo.setCssSnippet(cssSnippet);
				appInfo.setJsSnippet(jsSnippet);

				modulesMap.put(url, appInfo);
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}

		return modulesMap;
	}

	/**
	 * Returns the value as text whatever its JSON type, so a number 3 gives "3"; a missing key or
	 * null object gives null.
	 */
	private static String optStringValue(JSONObject jsonObject, String field) {
		try {
			if (jsonObject != null) {
				Object value = jsonObject.get(field);
				if (value != null) {
					return value.toString();
				}
			}

			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public abstract InputStream openStream(Context context) throws IOException;

	/**
	 * stream is null when openStream threw, and config is null when parsing did not finish.
	 */
	public abstract void closeStream(Context context, InputStream stream, JSONObject config) throws IOException;
}
