/*
 * Holds the settings that ConfigSource.loadConfig parses: server host, app and build keys, display
 * name, ad and login options, header colors and the app's modules. Most setters are protected, so
 * only code in this package fills them. The socialize consumer key, secret, third-party key and
 * socialize flag have public setters. Fields that loadConfig does not set keep Java defaults,
 * except buildPk, which starts empty, and socializeEnabled, which starts true.
 */
package com.cyvotia.app383984.config;

import java.util.Map;

public final class AppConfig {

	private HeaderStyle headerStyle;
	/**
	 * The first module in JSON order, or null when no module was parsed.
	 */
	private AppInfo appInfo;
	private String displayName;
	/**
	 * Parsed from the trimmed application pk string; a non-numeric value aborts loading instead of
	 * leaving zero here.
	 */
	private int pk;
	private String deviceId;
	private String host;
	private String adType;
	private String adTag;
	private boolean loginEnabled;
	private String loginUrl;
	private boolean allowUntrustedSsl;
	/**
	 * Raw map from each module url to its AppInfo, in the order the modules appear in the JSON, so
	 * callers cast values to AppInfo.
	 */
	private Map modules;
	private String splashUrl;
	private String buildPk = "";
	private String consumerKey;
	private String consumerSecret;
	private String thirdPartyKey;
	/**
	 * Stays true unless application.socialize_enabled is present and not null.
	 */
	private boolean socializeEnabled = true;

	public final HeaderStyle getHeaderStyle() {
		return this.headerStyle;
	}

	protected final void setHeaderStyle(HeaderStyle headerStyle) {
		this.headerStyle = headerStyle;
	}

	public final AppInfo getAppInfo() {
		return this.appInfo;
	}

	protected final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	protected final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final int getPk() {
		return this.pk;
	}

	protected final void setPk(int pk) {
		this.pk = pk;
	}

	public final String getBuildPk() {
		return this.buildPk;
	}

	protected final void setBuildPk(String buildPk) {
		this.buildPk = buildPk;
	}

	public final String getDeviceId() {
		return this.deviceId;
	}

	protected final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getHost() {
		return this.host;
	}

	protected final void setHost(String host) {
		this.host = host;
	}

	public final String getAdType() {
		return this.adType;
	}

	protected final void setAdType(String adType) {
		this.adType = adType;
	}

	public final String getAdTag() {
		return this.adTag;
	}

	protected final void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	/**
	 * Boxes the primitive field, so the result is never null and is false until set.
	 */
	public final Boolean isLoginEnabled() {
		return this.loginEnabled;
	}

	protected final void setLoginEnabled(boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}

	public final String getLoginUrl() {
		return this.loginUrl;
	}

	protected final void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public final Boolean isAllowUntrustedSsl() {
		return this.allowUntrustedSsl;
	}

	protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
		this.allowUntrustedSsl = allowUntrustedSsl;
	}

	public final Map getModules() {
		return this.modules;
	}

	protected final void setModules(Map modules) {
		this.modules = modules;
	}

	public final String getSplashUrl() {
		return this.splashUrl;
	}

	protected final void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}

	public final String getConsumerKey() {
		return this.consumerKey;
	}

	public final void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public final String getConsumerSecret() {
		return this.consumerSecret;
	}

	public final void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public final String getThirdPartyKey() {
		return this.thirdPartyKey;
	}

	public final void setThirdPartyKey(String thirdPartyKey) {
		this.thirdPartyKey = thirdPartyKey;
	}

	public final boolean isSocializeEnabled() {
		return this.socializeEnabled;
	}

	public final void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}
}
