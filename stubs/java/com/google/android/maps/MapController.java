/* Stand-in for the Google Maps add-on's MapController: keeps the centre and the span shown, so they
 * can be read back; no tiles, no animation. */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int latitudeSpanE6 = 180000000;
	private int longitudeSpanE6 = 360000000;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres on the point at once. */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/**
	 * The span is kept exactly as given, where the add-on's controller can only reach the nearest
	 * zoom level.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = latSpanE6;
		longitudeSpanE6 = lonSpanE6;
		mapView.invalidate();
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpanE6;
	}

	public int getLongitudeSpan() {
		return longitudeSpanE6;
	}
}
