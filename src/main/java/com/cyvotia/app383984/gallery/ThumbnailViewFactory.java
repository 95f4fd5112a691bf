package com.cyvotia.app383984.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.feed.FeedAdapter;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.gallery.callback.ContextCallback;
import com.cyvotia.app383984.ui.ViewHolder;

/**
 * This class creates the {@link ImageView} component that we need for our
 * grid layouts. It extends from the {@link com.cyvotia.app383984.feed.FeedAdapter} to make it compatible with
 * the feed entries gallery.
 * <p/>
 * The thumbnail sizes are read from the configuration and scaled by the screen density.
 */
public final class ThumbnailViewFactory extends FeedAdapter {

	/**
	 * The configured sizes are scaled by screen density in the constructor. 64 is the fallback
	 * passed to getIntOr.
	 */
	private int thumbWidth = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("image.thumbnail.width", 64);
	private int thumbHeight = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("image.thumbnail.height", 64);

	public ThumbnailViewFactory(Context context, ContextCallback contextCallback) {
		super(context, contextCallback);

		float multiple = AppManager.getInstance().getDisplayService().getMetrics().density;

		// For example, 64 at density 1.5 gives 96 pixels. The cast truncates, so 64 at density
		// 1.33 gives 85.
		this.thumbWidth = (int) (this.thumbWidth * multiple);
		this.thumbHeight = (int) (this.thumbHeight * multiple);
	}

	/**
	 * Each cell is a bare ImageView with no holder state, so this method and bindEntity do
	 * nothing.
	 */
	@Override
	public final void initHolder(View view, ViewHolder viewHolder) {

	}

	@Override
	public final void bindEntity(ViewHolder viewHolder, Entity entity) {

	}

	/**
	 * Creates an {@link ImageView} with the thumbnail size for the grid layout.
	 *
	 * @param inflater The layout inflater (not used).
	 * @return The new {@link ImageView}.
	 */
	@Override
	public final View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(this.context);

		imageView.setLayoutParams(new AbsListView.LayoutParams(this.thumbWidth, this.thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The 5-pixel padding is not density scaled and sits inside the thumbnail size. A 96-pixel
		// cell leaves 86 pixels for the image.
		imageView.setPadding(5, 5, 5, 5);

		return imageView;
	}

	/**
	 * The override for the {@link com.cyvotia.app383984.feed.FeedAdapter} class.
	 *
	 * @param view The {@link View} that will be turned into an {@link ImageView}
	 * @return The {@link ImageView} object, which is cast from the view.
	 */
	@Override
	public final ImageView createImageView(View view) {
		// This cast is valid only for views made by createView, which always returns an ImageView.
		return (ImageView) view;
	}
}
