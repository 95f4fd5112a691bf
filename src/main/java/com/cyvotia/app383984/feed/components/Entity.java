/*
 * Persisted feed entry mapped by ORMLite: each annotated field is one column of table entity, and
 * url is the id column, so two entities with the same url are the same row. getIdentifier returns
 * that same url for code that works with Identifiable objects. No constructor is declared, so the
 * implicit no-argument one is what ORMLite uses to build rows it reads.
 */
package com.cyvotia.app383984.feed.components;

import com.cyvotia.app383984.data.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed entry, stored in table entity and keyed by its url.
 */
@DatabaseTable(tableName = "entity")
public class Entity implements Identifiable {

	/**
	 * The primary key; changing it with setUrl makes the object refer to a different row.
	 */
	@DatabaseField(id = true, columnName = "url")
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "link")
	private String link;

	@DatabaseField(columnName = "summary")
	private String summary;

	@DatabaseField(columnName = "content")
	private String content;

	@DatabaseField(columnName = "author_name")
	private String authorName;

	@DatabaseField(columnName = "pubdate")
	private Date pubdate;

	@DatabaseField(columnName = "thumbnail_url")
	private String thumbnailUrl;

	@DatabaseField(columnName = "image_url")
	private String imageUrl;

	/**
	 * Audio and video media urls are kept in separate columns, so one entry can carry both.
	 */
	@DatabaseField(columnName = "playable_audio_url")
	private String playableAudioUrl;

	@DatabaseField(columnName = "playable_video_url")
	private String playableVideoUrl;

	/**
	 * Has a setter but no getter in this class.
	 */
	@DatabaseField(columnName = "playable_media_type")
	private String playableMediaType;

	/**
	 * Coordinates are stored as text; any numeric parsing is left to the reader.
	 */
	@DatabaseField(columnName = "geo_lat")
	private String geoPointLat;

	@DatabaseField(columnName = "geo_long")
	private String geoPointLong;

	/**
	 * 0 while the entry is in its feed; 1 once it has left the feed (hidden, and purgeable).
	 */
	@DatabaseField(columnName = "status")
	private int status;

	/**
	 * Creation and modification times are written only through their setters; nothing here sets
	 * them automatically.
	 */
	@DatabaseField(columnName = "date_created")
	private Date dateCreated;

	@DatabaseField(columnName = "date_modified")
	private Date dateModified;

	/**
	 * The same value as the primary key, so identity here and in the table agree.
	 */
	@Override
	public Object getIdentifier() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public Date getPubdate() {
		return pubdate;
	}

	public void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public void setPlayableAudioUrl(String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public String getPlayableVideoUrl() {
		return playableVideoUrl;
	}

	public void setPlayableVideoUrl(String playableVideoUrl) {
		this.playableVideoUrl = playableVideoUrl;
	}

	public void setPlayableMediaType(String playableMediaType) {
		this.playableMediaType = playableMediaType;
	}

	public String getGeoPointLat() {
		return geoPointLat;
	}

	public void setGeoPointLat(String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	public String getGeoPointLong() {
		return geoPointLong;
	}

	public void setGeoPointLong(String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
}
