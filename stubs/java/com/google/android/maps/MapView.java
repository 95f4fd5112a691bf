/* Stand-in for the Google Maps add-on's MapView: a plain view filled with one colour that draws its
 * overlays over it; no tiles or map service. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;

	/**
	 * Any Context is accepted and no apiKey attribute is read, where the add-on's MapView throws
	 * unless it is created inside a MapActivity and given an API key.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public boolean getBuiltInZoomControls() {
		return builtInZoomControls;
	}

	/** Places a point on this view: the centre in the middle, the span across the width and height. */
	Point toPixels(GeoPoint point) {
		GeoPoint center = controller.getCenter();
		int x = getWidth() / 2 + (int) ((long) (point.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / Math.max(1, controller.getLongitudeSpan()));
		int y = getHeight() / 2 - (int) ((long) (point.getLatitudeE6() - center.getLatitudeE6()) * getHeight() / Math.max(1, controller.getLatitudeSpan()));
		return new Point(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
