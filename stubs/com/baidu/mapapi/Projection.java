// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * A linear projection from the map's current centre, zoom level and size: the centre is the middle
 * pixel and one pixel is 360 / (256 * 2^zoom) degrees on each axis, north up.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double e6PerPixel() {
		return 360e6 / (256 * Math.pow(2, mapView.zoomLevel));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double per = e6PerPixel();
		out.x = mapView.getWidth() / 2 + (int) Math.rint(((long) in.getLongitudeE6() - mapView.centerLonE6) / per);
		// Latitude maps to pixels linearly here, unlike the real map's Mercator scale, so points
		// far from the centre sit elsewhere.
		out.y = mapView.getHeight() / 2 - (int) Math.rint(((long) in.getLatitudeE6() - mapView.centerLatE6) / per);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double per = e6PerPixel();
		int lat = (int) Math.rint(mapView.centerLatE6 - (y - mapView.getHeight() / 2) * per);
		int lon = (int) Math.rint(mapView.centerLonE6 + (x - mapView.getWidth() / 2) * per);
		return new GeoPoint(lat, lon);
	}
}
