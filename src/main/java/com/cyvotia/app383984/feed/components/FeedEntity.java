/*
 * ORMLite-mapped link row that pairs one Feed with one Entity through foreign-key columns, with an
 * id the database generates.
 */
package com.cyvotia.app383984.feed.components;

import com.j256.ormlite.field.DatabaseField;

/**
 * Container for feed and entity instances.
 */
public class FeedEntity {

	@DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

	@DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

	@DatabaseField(generatedId = true)
    private Integer id;

	public FeedEntity(Feed feed, Entity entity) {
		super();
		this.feed = feed;
		this.entity = entity;
	}

	/**
	 * ORMLite uses this no-argument constructor to build instances when it reads rows.
	 */
	public FeedEntity() {
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final Entity getEntity() {
		return entity;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}

}
