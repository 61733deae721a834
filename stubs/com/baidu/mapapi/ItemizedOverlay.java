// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An overlay of markers. The subclass gives the items through size() and createItem(int), read once
 * by populate(). Each item is drawn as the default marker, whose bounds are taken relative to the
 * item's pixel. A tap inside a marker focuses its item; a tap off every marker clears the focus. A
 * change of focus is told to the OnFocusChangeListener.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public static interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private final List<Integer> drawOrder = new ArrayList<Integer>();
	private Item focus;
	private OnFocusChangeListener onFocusChangeListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items from createItem and orders them north to south for drawing, so a marker
	 * further south is drawn over one further north.
	 */
	protected final void populate() {
		items.clear();
		drawOrder.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
			drawOrder.add(i);
		}
		Collections.sort(drawOrder, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Integer.compare(items.get(b).getPoint().getLatitudeE6(),
						items.get(a).getPoint().getLatitudeE6());
			}
		});
		focus = null;
	}

	protected int getIndexToDraw(int drawingOrder) {
		return drawOrder.get(drawingOrder);
	}

	/** Puts the marker's bottom centre on the point its bounds are drawn from. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		onFocusChangeListener = l;
	}

	/**
	 * The shadow flag is ignored and every item gets the default marker, whereas the real overlay
	 * also draws a shadow pass and uses a marker an item sets for itself.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection pro = mapView.getProjection();
		Point pt = new Point();
		for (int i = 0; i < items.size(); i++) {
			pro.toPixels(items.get(getIndexToDraw(i)).getPoint(), pt);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** Hit-tests the markers from the top one down against the tap's pixel. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pro = mapView.getProjection();
		Point tap = pro.toPixels(p, null);
		Point pt = new Point();
		// A hit only moves the focus; the real overlay also passes the item's index to its
		// onTap(int), which this stub lacks.
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(getIndexToDraw(i));
			pro.toPixels(item.getPoint(), pt);
			Rect bounds = defaultMarker.copyBounds();
			bounds.offset(pt.x, pt.y);
			if (bounds.contains(tap.x, tap.y)) {
				setFocus(item);
				return true;
			}
		}
		setFocus(null);
		return false;
	}

	private void setFocus(Item item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (onFocusChangeListener != null) {
			onFocusChangeListener.onFocusChanged(this, item);
		}
	}
}
