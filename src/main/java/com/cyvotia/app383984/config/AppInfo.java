/*
 * Describes one app module read from a modules entry: name, url, type, icon file name and optional
 * CSS and JavaScript snippets. ConfigSource fills it through the setters and stores it in the
 * modules map keyed by url; any field may be null when the JSON lacks it.
 */
package com.cyvotia.app383984.config;

public final class AppInfo {
	private String name;
	private String iconUrl;
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	public final String getName() {
		return this.name;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getCssSnippet() {
		return this.cssSnippet;
	}

	public final void setCssSnippet(String cssSnippet) {
		this.cssSnippet = cssSnippet;
	}

	public final String getJsSnippet() {
		return this.jsSnippet;
	}

	public final void setJsSnippet(String jsSnippet) {
		this.jsSnippet = jsSnippet;
	}
}
