/*
 * Map overlay backed by a list of OverlayItems, each marker anchored at its bottom centre.
 */
package com.cyvotia.app383984.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MapOverlay extends ItemizedOverlay {

	private final ArrayList items;
	
	public MapOverlay(Drawable drawable) {
		super(boundCenterBottom(drawable));
		this.items = new ArrayList();
	}
	
	/**
	 * Calling populate() after each add makes ItemizedOverlay reread size() and createItem().
	 */
	public final void addItem(OverlayItem item) {
		this.items.add(item);
		populate();
	}
	
	protected OverlayItem createItem(int index) {
		return (OverlayItem) this.items.get(index);
	}
	
	public int size() {
		return this.items.size();
	}
}
