/*
 * Holds no logic: fields are public and set directly, and any field left unset stays null. entity
 * ties the row to the feed entry it currently shows.
 */
package com.cyvotia.app383984.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app383984.feed.components.Entity;

/**
 * Row views looked up once and kept in the row's tag by the list adapters.
 */
public final class ViewHolder {
    public ViewGroup row;
    public TextView title;
    public TextView description;
    public TextView author;
    public TextView pubDate;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public ImageView imageView;
    public ImageView icon;
    public Entity entity;
}
