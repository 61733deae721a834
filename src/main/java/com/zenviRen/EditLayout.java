/*
 * Map overlay that shows a pop-up with the coordinates of the point the user long-presses, and
 * keeps that point in loc. Every touch goes through a GestureDetector, whose OnGesture listener
 * shows the pop-up on a long press. On each down event it hides the pop-up and zeroes loc. The
 * overlay's items come from the locations list through size and createItem.
 */
package com.zenviRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class EditLayout extends ItemizedOverlay<OverlayItem> {

	private MapView mapView;

	private Context context;

	public GeoPoint loc;
	
	private GestureDetector gestureScanner;
	
	private View popView;

	public List<OverlayItem> locations = new ArrayList<OverlayItem>();
	
	private Drawable marker;
	
	/**
	 * Base values for the positions that addLocation makes up when a node has no coordinates of
	 * its own.
	 */
	private final double LAT = 28138335.1;
	private final double LON = 112344883.4;
	
	public EditLayout(final Context context, final MapView mapView,
			final Drawable defaultMarker) {
		super(defaultMarker);
		this.mapView = mapView;
		this.context = context;
		
		// The pop-up is inflated once, hidden, and added to the map anchored at its bottom centre.
		// Later gestures move and show it rather than create a new one.
		popView = LayoutInflater.from(context).inflate(R.layout.overlay_edit_pop, null);
		popView.setVisibility(View.GONE);
		mapView.addView(popView, new MapView.LayoutParams(
				 MapView.LayoutParams.WRAP_CONTENT,
				 MapView.LayoutParams.WRAP_CONTENT, 
                 null, MapView.LayoutParams.BOTTOM_CENTER));
		
		gestureScanner = new GestureDetector(new OnGesture());
		marker = defaultMarker;
		loc = new GeoPoint(0,0);
		// locations is still empty here, so the overlay starts with no items.
		populate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		
		// The detector's result is returned as whether the map event was consumed.
		return gestureScanner.onTouchEvent(event);
	}
	
	
	private void addLocation(PlayNode pn) {
		
			Random rnd = new Random();
			// nextInt(10) gives 0 to 9, so the offset is a multiple of 1,000,000. For example, 3
			// gives 31138335.1, which the int cast below turns into 31138335.
			double lat = LAT + rnd.nextInt(10) * 1000000;
			double lon = LON + rnd.nextInt(10) * 1000000;
			GeoPoint geo;
			if(pn.HasLatLon())
			{
				System.out.println("真实地址：lat-->"+pn.getLat()+"  lon-->"+pn.getLon());
				geo = new GeoPoint(pn.getLat(),pn.getLon());
			}
			else
			{
				System.out.println("模拟地址：lat-->"+lat+"  lon-->"+lon);
				geo = new GeoPoint((int) lat, (int) lon);
			}
			
			// The item's title is the node name and its snippet is the node route.
			OverlayItem item = new OverlayItem(geo, pn.getName(), pn.getRoute());
			locations.add(item);
		
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// false is passed whatever shadow is requested.
		super.draw(canvas, mapView, false);

		// The marker bounds are set after drawing, so they apply to the draws that follow.
		boundCenterBottom(marker);
	}
	
	@Override
	protected int getIndexToDraw(int zOrder) {
		return super.getIndexToDraw(zOrder);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return locations.get(i);
	}

	@Override
	public int size() {
		return locations.size();
	}
	
	public class OnGesture implements GestureDetector.OnGestureListener{

		@Override
		public void onLongPress(MotionEvent e) {
			// Converts the touch pixel to a map point with the current projection.
			GeoPoint geo = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
			MapView.LayoutParams p= (MapView.LayoutParams) popView.getLayoutParams();
			p.point = geo;
			popView.setVisibility(View.VISIBLE);
			mapView.updateViewLayout(popView, p);
			TextView tvTitle = (TextView) popView.findViewById(R.id.tvTitle);
			// The values shown are the E6 integers, that is, degrees times one million.
			tvTitle.setText(context.getString(R.string.lat) + ":" + geo.getLatitudeE6());
			TextView tvContent = (TextView) popView.findViewById(R.id.tvContent);
			tvContent.setText(context.getString(R.string.lon) + ":" + geo.getLongitudeE6());
			OvershootInterpolator inter = new OvershootInterpolator(2.0f);// 加速器效果
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.popu);
            anim.setInterpolator(inter);
            anim.setFillAfter(false);
            popView.startAnimation(anim);
            
            // loc now refers to this new point. The next down event zeroes this same object in
            // place.
            loc = geo;
            System.out.println("长按");

			
		}

		@Override
		public boolean onDown(MotionEvent e) {
	    	popView.setVisibility(View.GONE);
	    	// Before any long press, loc is the (0,0) point made in the constructor.
	    	loc.setLatitudeE6(0);
	    	loc.setLongitudeE6(0);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			
			
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
	
	}


}
