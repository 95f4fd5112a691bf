/*
 * Holds one cached image: the full picture lives on disk at getFile, a scaled copy at that path
 * plus "_thumb", and only the thumbnail stays in memory. getCacheState restores the thumbnail from
 * disk or builds it from the full file. loadFromProvider fetches through the provider's
 * BitmapDecoder, saves both files and recycles the full bitmap. onRemove recycles the thumbnail
 * and can delete its file.
 */
package com.cyvotia.app383984.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.util.BitmapUtils;
import com.cyvotia.app383984.util.IntPair;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.remote.RemoteCachePersistable;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.image.decode.BitmapResult;
import com.cyvotia.app383984.ui.SafeBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
	/**
	 * Wraps the thumbnail; onRemove resets it so getDrawable stops returning a wrapper of a
	 * recycled bitmap.
	 */
	private SafeBitmapDrawable drawable;
	private Bitmap thumbnail;
	/**
	 * ImageCacheFactory overwrites both 100 defaults from configuration.
	 */
	private int thumbnailWidth = 100;

	private int thumbnailHeight = 100;
	/**
	 * Width in first and height in second, taken from the last full image decoded.
	 */
	private IntPair dimensions;
	/**
	 * Set by ImageCacheFactory and ImageCache.load; loadFromProvider dereferences it, so it must
	 * be set first.
	 */
	private ImageCache provider;

	/**
	 * Decodes the full image from disk on every call and wraps it in a new drawable, caching
	 * nothing. Returns null when the file is missing or decoding fails.
	 */
	public final SafeBitmapDrawable loadDrawable(Context context) {
		Bitmap bitmap = loadFromDisk(context);
		if (bitmap != null) {
			return new SafeBitmapDrawable(AppManager.getInstance()
					.getDisplayService().getResources(), bitmap);
		}
		return null;
	}

	/**
	 * Built lazily from the thumbnail and reused until onRemove() clears it. Returns null while no
	 * thumbnail is loaded.
	 */
	public final SafeBitmapDrawable getDrawable() {
		if ((this.drawable == null) && (this.thumbnail != null)) {
			this.drawable = new SafeBitmapDrawable(AppManager.getInstance()
					.getDisplayService().getResources(), this.thumbnail);
		}
		return drawable;
	}

	/**
	 * Returns null when the file is absent or decoding throws; an IOException or OutOfMemoryError
	 * is reported, not rethrown.
	 */
	private final Bitmap loadFromDisk(Context context) {
		File fileObject = getFile(context);
		Bitmap bitmap = null;
		if (fileObject.exists()) {
			try {
				LogService.getLogger().info("Loading image from disk");
				bitmap = BitmapUtils.decodeFile(fileObject);
				updateDimensions(bitmap);
			} catch (IOException e) {
				ErrorReporter.reportException(e);
			} catch (OutOfMemoryError e) {
				ErrorReporter.reportException(e);
			}
		}
		return bitmap;
	}

	/**
	 * Only the thumbnail is persisted here, because loadFromProvider writes the full image as soon
	 * as it gets it. Returns false with no thumbnail in memory.
	 */
	@Override
	public final synchronized boolean writeToFile(Context context) throws IOException {

		return this.saveThumbnail(context);
	}

	/**
	 * For example, a full file at cache/img gives cache/img_thumb.
	 */
	private File thumbnailFile(Context context) {
		File file = getFile(context);
		return new File(file.getAbsolutePath() + "_thumb");
	}

	/**
	 * An existing thumbnail file is kept and counts as success, so a newer thumbnail does not
	 * replace it.
	 */
	private boolean saveThumbnail(Context context) throws IOException {
		if (this.thumbnail != null) {
			File fileObject = this.thumbnailFile(context);
			if (!fileObject.exists()) {
				OutputStream fileOutput = null;
				try {
					if (this.thumbnail != null) {
						fileOutput = new FileOutputStream(fileObject);
						this.thumbnail.compress(Bitmap.CompressFormat.PNG, 90,
								fileOutput);
					} else {
						LogService.getLogger().error(
								"Thumbnail is null, but CANNOT BE!");
						return false;
					}
				} finally {
					// Closing in finally releases the file even when compress throws.
					if (fileOutput != null) {
						fileOutput.close();
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An existing file counts as saved. A null bitmap writes nothing and returns false.
	 */
	private boolean saveBitmap(Context context, Bitmap bitmapObject) throws IOException {
		File fileObject = getFile(context);
		if (!fileObject.exists()) {
			boolean saved = false;
			if (bitmapObject != null) {
				OutputStream fileOutput = null;
				try {
					fileOutput = new FileOutputStream(fileObject);
					bitmapObject.compress(Bitmap.CompressFormat.PNG, 90,
							fileOutput);
					saved = true;
				} finally {
					if (fileOutput != null) {
						fileOutput.close();
					}
				}
			}
			return saved;
		} else {
			return true;
		}
	}

	@Override
	public final boolean isLoaded() {
		return this.thumbnail != null && !this.thumbnail.isRecycled();
	}

	/**
	 * Synchronized like writeToFile, so the thumbnail cannot be recycled while it is being
	 * compressed to disk.
	 */
	@Override
    public final synchronized boolean onRemove(Context context, boolean deleteFiles) {
		if (this.thumbnail != null) {
			this.thumbnail.recycle();
			this.thumbnail = null;
		}
		this.drawable = null;
		// Only the thumbnail file is deleted here; the same flag is also passed to the superclass.
		if (deleteFiles) {
			File file = thumbnailFile(context);
			if (file.exists()) {
				file.delete();
			}
		}
		return super.onRemove(context, deleteFiles);
	}
	
	@Override
	protected final int getCacheState(Context context) {
		// Stays 16777233 when a thumbnail is restored or built. It becomes 268435457 when neither
		// the thumbnail file nor the full image supplies one, and the catches below set the other
		// codes.
		int status = 16777233;

		File thumbFile = thumbnailFile(context);

		try {
			// The full image is decoded even when a thumbnail file exists, which refreshes
			// dimensions. It is recycled below unless it is itself the thumbnail.
			Bitmap bitmap = this.loadFromDisk(context);
			try {
				if (thumbFile.exists()) {
					// An existing thumbnail file wins, so the full image decoded above only
					// refreshes dimensions.
					this.thumbnail = BitmapUtils.decodeFile(thumbFile);
				} else if (bitmap == null) {
					status = 268435457;
				} else {
					thumbnail = BitmapUtils.scaleBitmap(bitmap,
							this.thumbnailWidth, this.thumbnailHeight);
					this.saveThumbnail(context);
				}
			} finally {
				// A full image that already fits the thumbnail size comes back from scaleBitmap as
				// the thumbnail itself, so it is kept.
				if (bitmap != null && bitmap != thumbnail) {
					bitmap.recycle();
				}
			}
		} catch (IOException e) {
			status = 268435473;
			ErrorReporter.reportException(e);
		} catch (OutOfMemoryError e) {
			status = 268435472;
			ErrorReporter.reportException(e);
		}

		return status;
	}
	
	/**
	 * The ref passes itself as the URL source, which BitmapDecoder.parseStream casts back to
	 * ImageCacheRef. The status comes from the decode, a save failure overrides it with 268435473,
	 * and 268435713 returns at once when no decoder is set.
	 */
	@Override
	protected final int loadFromProvider(Context context, ResultCallback resultcallback) {
		if (this.provider.getBitmapLoader() != null) {
			LogService.getLogger().info("Loading image from provider");
			// The cast relies on BitmapDecoder.createResponse producing a BitmapResult.
			BitmapResult bitmapResult = (BitmapResult) this.provider.getBitmapLoader().load(this, resultcallback);
			int status = bitmapResult.getStatus();
			if (bitmapResult.getBitmap() != null) {
				Bitmap bitmap = null;
				try {
					bitmap = bitmapResult.getBitmap();
					if (bitmap != null) {
						updateDimensions(bitmap);
						
						try {
							// The full image reaches disk before scaling, so getCacheState can
							// later rebuild the thumbnail from it.
							saveBitmap(context, bitmap);
							thumbnail = BitmapUtils.scaleBitmap(bitmap, this.thumbnailWidth, this.thumbnailHeight);
							saveThumbnail(context);
						} catch (IOException e) {
							status = 268435473;
							ErrorReporter.reportException(e);
						}
					}
				} finally {
					// The full bitmap is recycled, leaving only the thumbnail in memory; when it is
					// the thumbnail itself (a picture that already fits), it is kept.
					if( bitmap != null && bitmap != thumbnail ) {
						bitmap.recycle(); bitmap = null;
					}
				}
			}
			return status;
		} else {
			return 268435713;
		}
	}
	
	protected final void setProvider(ImageCache provider) {
		this.provider = provider;
	}

	public final void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public final void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	/**
	 * Never returns null; a fresh IntPair is created and kept if nothing has been decoded yet.
	 */
	public final IntPair getDimensions() {
		if (this.dimensions == null) {
			this.dimensions = new IntPair();
		}
		return this.dimensions;
	}

	private final void updateDimensions(Bitmap bitmap) {
		if (bitmap != null) {
			if (this.dimensions == null) {
				this.dimensions = new IntPair();
			}
			this.dimensions.first = bitmap.getWidth();
			this.dimensions.second = bitmap.getHeight();
		}

	}
}
