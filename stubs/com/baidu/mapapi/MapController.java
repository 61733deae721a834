// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

/**
 * Moves a MapView: its zoom level and its centre.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Any level is kept, even below zero; the real map holds it within its range.
	 */
	public void setZoom(int zoomLevel) {
		mapView.moveTo(mapView.centerLatE6, mapView.centerLonE6, zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point.getLatitudeE6(), point.getLongitudeE6(), mapView.zoomLevel);
	}
}
