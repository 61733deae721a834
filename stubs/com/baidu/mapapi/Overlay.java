// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer of a MapView. The map draws its overlays in order, hands each touch to them from the top
 * one down, and hands a tap's point to onTap the same way.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the event is used up, so no lower overlay or the map sees it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/** Returns true when the tap is used up, so no lower overlay sees it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
