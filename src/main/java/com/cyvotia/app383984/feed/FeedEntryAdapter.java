/*
 * Supplies FeedAdapter with the row layout, view lookup and data binding for one feed entry.
 * createView inflates a row, and initHolder caches its views in a ViewHolder and applies colors
 * from the config. bindEntity then fills those cached views from an Entity, showing or hiding the
 * media and geo icons, the author and the date. createImageView gives FeedAdapter the entry's icon
 * view.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.util.DateFormats;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.image.callback.ImageLoadCallback;
import com.cyvotia.app383984.config.AppConfig;
import com.cyvotia.app383984.ui.ViewHolder;

public final class FeedEntryAdapter extends FeedAdapter {

    public FeedEntryAdapter(Context context, ImageLoadCallback callback) {
        super(context, callback);
    }

    @Override public View createView(LayoutInflater inflater) {
        // With a null parent, the root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override public void initHolder(final View row, ViewHolder holder) {
        holder.row = (ViewGroup) row.findViewById(R.id.list_row);
        holder.title = (TextView) row.findViewById(R.id.entryTitle);
        holder.description = (TextView) row.findViewById(R.id.entryDescription);
        holder.author = (TextView) row.findViewById(R.id.authorName);
        holder.pubDate = (TextView) row.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) row.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) row.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) row.findViewById(R.id.entryMovieIcon);
        holder.description.setTextColor(AppManager.getInstance().getConfigService().getConfig().getHeaderStyle().getRowDescColor());
        holder.title.setTextColor(AppManager.getInstance().getConfigService().getConfig().getHeaderStyle().getRowTitleColor());
        holder.pubDate.setTextColor(row.getResources().getColor(R.color.lightgray));
    }

    @Override public void bindEntity(ViewHolder holder, Entity entity) {
        String audioUrl = entity.getPlayableAudioUrl();
        String movieUrl = entity.getPlayableVideoUrl();
        String geoLatitude = entity.getGeoPointLat();

        // Read again on every bind, so a style change in the config shows as rows are rebound.
        AppConfig appConfig = AppManager.getInstance().getConfigService().getConfig();

        // Each optional view is null-checked, and every branch sets visibility either way, so a
        // reused holder never keeps the previous entry's icons, author or date.
        if (holder.movieIcon != null) {
            holder.movieIcon.setVisibility( // show or hide the MOVIE icon
                    !StringUtils.isEmptyOrNull(movieUrl) ? View.VISIBLE : View.GONE);
        }
        if (holder.audioIcon != null) {
            holder.audioIcon.setVisibility( // show or hide the AUDIO icon
                    !StringUtils.isEmptyOrNull(audioUrl) ? View.VISIBLE : View.GONE);
        }
        // Only the latitude decides the geo icon.
        if (holder.geoIcon != null) {
            holder.geoIcon.setVisibility( // show or hide the GEO icon
                    !StringUtils.isEmptyOrNull(geoLatitude) ? View.VISIBLE : View.GONE);
        }
        if (holder.title != null) {
            holder.title.setText(entity.getTitle());
            holder.title.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
        }
        if (holder.description != null) {
            holder.description.setText(entity.getSummary());
            holder.description.setTextColor(appConfig.getHeaderStyle().getRowDescColor());
        }
        if (holder.author != null) {
            if (!StringUtils.isEmptyOrNull(entity.getAuthorName())) {
                holder.author.setVisibility(View.VISIBLE);
                holder.author.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
                holder.author.setText(entity.getAuthorName());
            } else {
                // GONE also frees the space the author line would take.
                holder.author.setVisibility(View.GONE);
            }
        }
        if (holder.pubDate != null) {
            if (entity.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateFormats.shortDateFormat.format(entity.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    @Override public ImageView createImageView(View row) {
        // Looked up on the row at each call rather than cached in the holder.
        return (ImageView) row.findViewById(R.id.entryIcon);
    }
}
