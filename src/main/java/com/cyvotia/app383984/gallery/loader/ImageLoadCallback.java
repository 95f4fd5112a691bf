package com.cyvotia.app383984.gallery.loader;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.image.cache.ImageCacheRef;
import com.cyvotia.app383984.messaging.MessageHandler;
import com.cyvotia.app383984.ui.SafeBitmapDrawable;

/**
 * Shows a loaded image in the {@link ViewFlipper}, or the error child when no valid cached bitmap exists.
 * <p/>
 * The last loaded drawable is kept in a static field so that it can be recycled through {@link #recycleBitmap()}.
 */
public final class ImageLoadCallback implements MessageHandler {

	/**
	 * This field is shared by all instances. Each successful load replaces it, and recycleBitmap
	 * acts only on the most recent drawable.
	 */
	private static SafeBitmapDrawable cachedDrawable;

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageUrl;
	private String caption;

	public ImageLoadCallback(
			ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {

		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageUrl = url;
		this.caption = caption;
	}

	@Override
	public final void handle(BaseActivity activity, Message message) {
		LogService.getLogger().debug("Image [" + this.imageUrl + "] loaded");

		// When the cache has no entry, no drawable is kept, so an earlier image is not shown here.
		ImageCacheRef cacheRef = (ImageCacheRef) AppManager.getInstance().getImageService().getImageCache().get(imageUrl);
		if (cacheRef != null) {
			ImageLoadCallback.cachedDrawable = cacheRef.loadDrawable(activity);
		} else {
			ImageLoadCallback.cachedDrawable = null;
		}

		// A drawable whose bitmap was already recycled cannot be drawn, so it is treated like a
		// missing image.
		if (ImageLoadCallback.cachedDrawable != null && !ImageLoadCallback.cachedDrawable.isBitmapRecycled()) {
			this.imageView.setImageDrawable(ImageLoadCallback.cachedDrawable);
			if (this.captionView != null) {
				this.captionView.setText(this.caption);
			}

			// Flipper child 1 shows the image and child 2 the error, so the layout must keep that
			// order.
			this.flipper.setDisplayedChild(1);
		} else {
			LogService.getLogger().error("No valid reference for image [" + this.imageUrl + "]");
			this.flipper.setDisplayedChild(2);
		}

	}

	/**
	 * Recycles the bitmap of the last loaded drawable and requests a garbage collection.
	 */
	public static void recycleBitmap() {

		if (ImageLoadCallback.cachedDrawable != null) {
			ImageLoadCallback.cachedDrawable.getBitmap().recycle();
			System.gc();
		}
	}
}
