// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map: a blank ground, the overlays drawn on it in order, then the child views, each laid
 * out at its LayoutParams point through the projection. A touch goes to the overlays from the top
 * one down; if none uses it, a drag pans the map and a tap goes to the built-in zoom buttons (when
 * shown) or else to each overlay's onTap from the top one down.
 */
public class MapView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** The child's bottom centre sits on its point. */
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	int centerLatE6;
	int centerLonE6;
	int zoomLevel = 12;

	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private boolean builtInZoomControls;

	private float downX, downY;
	private int downLatE6, downLonE6;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		invalidate();
	}

	void moveTo(int latE6, int lonE6, int zoom) {
		centerLatE6 = latE6;
		centerLonE6 = lonE6;
		zoomLevel = zoom;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with no point is placed as if its point were the top-left pixel. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point pt = lp.point == null ? new Point(0, 0) : projection.toPixels(lp.point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
				pt.x -= w / 2;
				pt.y -= h;
			}
			child.layout(pt.x, pt.y, pt.x + w, pt.y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
		if (builtInZoomControls) {
			for (int i = 0; i < 2; i++) {
				Rect r = zoomButton(i);
				paint.setColor(Color.WHITE);
				canvas.drawRect(r, paint);
				paint.setColor(Color.DKGRAY);
				paint.setTextSize(r.height() * 0.8f);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(i == 0 ? "+" : "-", r.exactCenterX(), r.bottom - r.height() * 0.25f, paint);
			}
		}
	}

	/** The built-in zoom buttons at the bottom right: 0 zooms in, 1 (below it) zooms out. */
	private Rect zoomButton(int i) {
		int s = (int) (40 * getResources().getDisplayMetrics().density);
		int m = s / 4;
		int bottom = getHeight() - m - (1 - i) * (s + m);
		return new Rect(getWidth() - m - s, bottom - s, getWidth() - m, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		float x = event.getX();
		float y = event.getY();
		// Only the first pointer's position is read, so a pinch pans rather than zooms; the real
		// map zooms on a pinch.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downLatE6 = centerLatE6;
			downLonE6 = centerLonE6;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				double per = 360e6 / (256 * Math.pow(2, zoomLevel));
				moveTo((int) Math.rint(downLatE6 + (y - downY) * per),
						(int) Math.rint(downLonE6 - (x - downX) * per), zoomLevel);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				break;
			}
			if (builtInZoomControls && zoomButton(0).contains((int) x, (int) y)) {
				// These buttons step the level with no bound, past where the real map stops.
				moveTo(centerLatE6, centerLonE6, zoomLevel + 1);
			} else if (builtInZoomControls && zoomButton(1).contains((int) x, (int) y)) {
				moveTo(centerLatE6, centerLonE6, zoomLevel - 1);
			} else {
				GeoPoint p = projection.fromPixels((int) x, (int) y);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
