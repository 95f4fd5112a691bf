/*
 * A feed row with its parsed entries held in memory: the annotated fields are stored in table
 * feed, while the entries list lives only on the object. addItem appends to that list and
 * findByUrl searches it in a linear scan.
 */
package com.cyvotia.app383984.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A feed, stored in table feed. Its entries are not persisted here: FeedEntity rows link them.
 */
@DatabaseTable(tableName = "feed")
public class Feed {

	/**
	 * Generated by the database, so it stays 0 until the row is created.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(columnName = "url")
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "baseUrl")
	private String baseUrl;

	@DatabaseField(columnName = "feedId")
	private String feedId;

	@DatabaseField(columnName = "lastUpdated")
	private Date lastUpdated;

	/**
	 * Not annotated, so it is never stored; it starts empty.
	 */
	private List entries = new ArrayList();

	public int getId() {
		return id;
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

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public List getEntries() {
		return entries;
	}

	/**
	 * Keeps the list it is given, not a copy; a null list is tolerated by findByUrl.
	 */
	public void setEntries(List entries) {
		this.entries = entries;
	}

	/**
	 * Appends without checking for duplicate urls and needs a non-null list.
	 */
	public void addItem(Entity entity) {
		entries.add(entity);
	}

	/**
	 * Returns the entry with this url, or null.
	 */
	public Entity findByUrl(String url) {
		if (entries != null) {
			for (Object o : entries) {
				Entity e = (Entity) o;
				// A null url matches nothing; urls must be equal exactly.
				if (url != null && url.equals(e.getUrl())) {
					return e;
				}
			}
		}
		return null;
	}
}
