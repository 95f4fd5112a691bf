/*
 * URL handler that opens the entry's video in VideoViewActivityNew; WebViewActivity passes it to
 * its UrlOverrideClient alongside the audio, map and general link handlers.
 */
package com.cyvotia.app383984.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.web.UrlHandler;

final class VideoLaunchListener implements UrlHandler
{

    private Context context;
    private WebViewActivity activity;
    private Entity entry;
    
    public VideoLaunchListener(WebViewActivity pActivity, Context pContext, Entity pEntry)
    {
        this.activity = pActivity;
        this.entry = pEntry;
        this.context = pContext;
    }


    @Override
    public final void handleUrl(String pUrl)
    {
        Intent launch = new Intent(this.context, VideoViewActivityNew.class);
        // The clicked URL is ignored; the video address always comes from the entry given at
        // construction.
        launch.putExtra("url", entry.getPlayableVideoUrl());
        this.activity.startActivity(launch);
    }
}
