/*
 * Backs a list view with feed entities. getView reuses row views through a ViewHolder kept in the
 * view tag and lets the subclass hooks build and bind the row. It then shows the cached image for
 * the entity's thumbnail or image URL, or asks the image cache to load it. requestedImages
 * remembers URLs already requested, so repeated binds do not start duplicate loads, and
 * resetRequests clears that memory so loads can be retried. The enabled and suspended flags are
 * only stored here; getView does not read them.
 */
package com.cyvotia.app383984.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.cache.ResultMessages;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.image.cache.ImageCacheRef;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.ui.ViewHolder;
import com.cyvotia.app383984.util.IntPair;
import com.cyvotia.app383984.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {
    protected Context context;

    private List entries;
    private ResultCallback imageListener;
    private boolean enabled = true;
    private boolean suspended = false;

    private LayoutInflater inflater;

    private Feed feed;
    private String feedUrl;

    /**
     * Image URLs whose load has been requested. An entry is removed only when its cached bitmap
     * turns out to be recycled, or by resetRequests.
     */
    private Set requestedImages = null;

    public FeedAdapter(Context context, ResultCallback resultCallback) {
        this.inflater = LayoutInflater.from(context);
        this.imageListener = resultCallback;

        requestedImages = new TreeSet();

        this.context = context;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id changes when the entry list is replaced.
        return position;
    }

    public final void resetRequests() {
        LogService.getLogger().info("Adapter reset");

        if (requestedImages != null) {
            requestedImages.clear();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Assumes entries is set. getCount returns 0 while entries is null, so the list has no
        // rows to ask for then.
        Entity entity = (Entity) entries.get(position);
        ViewHolder holder;

        if (view == null) {
            // Inflate a new row view
            view = createView(this.inflater);

            holder = new ViewHolder();
            initHolder(view, holder);

            // The image view starts hidden on every new row and is shown below only when a usable
            // drawable is found.
            holder.imageView = createImageView(view);
            holder.imageView.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) view.getTag();
        }

        holder.entity = entity;

        // Binding failures are reported but do not stop the image handling below, so the row's
        // image state is still reset.
        try {
            bindEntity(holder, entity);

        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }

        // The thumbnail URL is preferred; the full image URL is used when the thumbnail is empty
        // or null.
        String imageUrl = entity.getThumbnailUrl();
        if (StringUtils.isEmptyOrNull(imageUrl))
            imageUrl = entity.getImageUrl();

        if (!StringUtils.isEmptyOrNull(imageUrl)) {
            LogService.getLogger().debug("Feed entry has image [" + imageUrl + "]");

            ImageCacheRef ref = (ImageCacheRef) AppManager.
                getInstance().
                getImageService().getImageCache().get(imageUrl);

            boolean hasImage = ref != null && ref.getDrawable() != null;

            if (hasImage) {
                // A recycled bitmap cannot be drawn, so the URL is dropped from requestedImages to
                // let the branch below request a fresh load.
                if (ref.getDrawable().isBitmapRecycled()) {
                    hasImage = false;
                    requestedImages.remove(imageUrl);
                }
            }

            if (hasImage) {
                IntPair dimensions = ref.getDimensions();
                // The image is shown only when the two dimensions sum to at least 100. For
                // example, 40 and 50 give 90 and the image stays hidden, while 60 and 50 give 110
                // and it is shown.
                int val = dimensions.first + dimensions.second;
                boolean showImage = val >= 100;
                hasImage = showImage;

                if (!showImage) {
                    LogService.getLogger().debug("image is too small [" + val + "], ");
                }
            }
            // Clears the previous image before deciding, so a reused row never keeps another
            // entry's picture.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);

            if (hasImage) {
                holder.imageView.setImageDrawable(ref.getDrawable());
                holder.imageView.setVisibility(View.VISIBLE);
            } else if (ref != null && !requestedImages.contains(imageUrl)) {
                LogService.getLogger().debug("No image for [" + imageUrl + "], last result was [" + ResultMessages.getResultName(ref.getResult()) + "]. Requesting...");
                requestedImages.add(imageUrl);
                AppManager.getInstance().getImageService().getImageCache().load(imageUrl, imageListener);
            } else if (ref == null) {
                LogService.getLogger().warn("No cache record for [" + imageUrl + "].  This should not happen. Check the cache factory for this type.");
            }
        } else {
            LogService.getLogger().debug("Feed entry has NO image");

            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);
        }

        return view;
    }

    public final synchronized boolean isEnabled() {
        return enabled;
    }

    protected final synchronized void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Only sets the flag; callers decide what suspension means.
     */
    public final synchronized void suspend() {
        suspended = true;
    }

    public final synchronized void resume() {
        suspended = false;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed value) {
        feed = value;
    }

    public final String getFeedUrl() {
        return feedUrl;
    }

    public final void setFeedUrl(String value) {
        feedUrl = value;
    }

    // Methods to be implemented by subclasses
    public abstract View createView(LayoutInflater inflater);
    /**
     * Called once for each newly inflated row. The result must be non-null, because getView sets
     * its visibility right away.
     */
    public abstract ImageView createImageView(View v);
    /**
     * Runs before createImageView on each new row, so the subclass can fill its own holder fields
     * first.
     */
    public abstract void initHolder(View view, ViewHolder holder);
    /**
     * Called on every getView after holder.entity is set. Exceptions thrown here are caught and
     * reported by getView.
     */
    public abstract void bindEntity(ViewHolder holder, Entity entity);
}
