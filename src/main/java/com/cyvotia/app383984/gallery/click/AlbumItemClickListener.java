package com.cyvotia.app383984.gallery.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app383984.activity.AlbumImageActivity;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.gallery.ThumbnailViewFactory;

/**
 * Opens the {@link AlbumImageActivity} with the image url and caption of the clicked entry.
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public AlbumItemClickListener(Context c) {
		this.context = c;
	}

	/**
	 * Looks up the clicked {@link Entity} in the {@link ThumbnailViewFactory} adapter and starts
	 * the activity with its image url and title.
	 *
	 * @param parent   The {@link AdapterView} that was clicked.
	 * @param view     The {@link View} object that was clicked.
	 * @param position The position in the list.
	 * @param id       The row id of the clicked item.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The grid's adapter must be a ThumbnailViewFactory; any other adapter throws
		// ClassCastException here.
		ThumbnailViewFactory adapter = (ThumbnailViewFactory) parent.getAdapter();
		Entity e = (Entity) adapter.getEntries().get(position);

		// The extras are keyed "url" and "caption", and the started activity must read the same
		// names.
		Intent i = new Intent(this.context, AlbumImageActivity.class);
		i.putExtra("url", e.getImageUrl());
		i.putExtra("caption", e.getTitle());

		this.context.startActivity(i);
	}
}
