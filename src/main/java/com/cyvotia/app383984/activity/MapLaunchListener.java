/*
 * Handles a URL by opening MapViewActivity for the entity given at construction; the URL itself is
 * ignored. The entity's latitude, longitude and title go into the extras "lat", "long" and
 * "caption", and the web view activity starts the intent.
 */
package com.cyvotia.app383984.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.web.UrlHandler;

final class MapLaunchListener implements UrlHandler {

    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public MapLaunchListener(WebViewActivity activity, Context context, Entity entity){
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handleUrl(String url) {
        Intent i = new Intent(context, MapViewActivity.class);
        i.putExtra("lat", entity.getGeoPointLat());
        i.putExtra("long", entity.getGeoPointLong());
        i.putExtra("caption", entity.getTitle());
        activity.startActivity(i);
    }
}
