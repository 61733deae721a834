/*
 * Map overlay with one marker per PlayNode. Focusing a marker centres the map on it and shows a
 * pop-up with the node name, the shortened route and a button that opens live view. All items are
 * built in the constructor from datalist before populate runs. treeItems keeps that list so a
 * button click can find its node again by route. A node without coordinates gets a random position
 * offset from LAT and LON.
 */
package com.zenviRen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class IntestingLocations extends ItemizedOverlay<OverlayItem> {

	private MapView mapView;

	private Context context;
	
	private View popView;

	public List<OverlayItem> locations = new ArrayList<OverlayItem>();
	
	private Drawable marker;
	
	private List<PlayNode> treeItems;
	
	public static final double LAT = 28138335.1;
	public static final double LON = 112344883.4;
	
	public IntestingLocations(final Context context, List<PlayNode> datalist, final MapView mapView,
			final Drawable defaultMarker) {
		super(defaultMarker);
		this.mapView = mapView;
		this.context = context;
		treeItems = datalist;
		// datalist must be non-null. Items are added in datalist order.
		for (int i = 0; i < datalist.size(); i++)
		{
			addLocation(datalist.get(i));
		}
		
		popView = LayoutInflater.from(context).inflate(R.layout.overlay_pop, null);
		popView.setVisibility(View.GONE);
		mapView.addView(popView, new MapView.LayoutParams(
				 MapView.LayoutParams.WRAP_CONTENT,
				 MapView.LayoutParams.WRAP_CONTENT, 
                 null, MapView.LayoutParams.BOTTOM_CENTER));
		
		OnItemFocus click = new OnItemFocus(0);
		marker = defaultMarker;
		setOnFocusChangeListener(click);
		// populate runs after every addLocation, so size and createItem see the full list.
		populate();
		
	}

	private void addLocation(PlayNode pn) {

			Random rnd = new Random();
			// For example, a draw of 2 gives 28138335.1 + 2,000,000 = 30138335.1, which becomes
			// 30138335 as an int.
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

			OverlayItem item = new OverlayItem(geo, pn.getName(), pn.getRoute());
			locations.add(item);
		
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);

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
	
	class OnItemFocus implements ItemizedOverlay.OnFocusChangeListener {

		private int position;

		public OnItemFocus(int pos) {
			position = pos;
		}
		
		@Override
		public void onFocusChanged(ItemizedOverlay item, OverlayItem newFocus) {
			
			
			// The pop-up is hidden first, so a lost focus (newFocus null) leaves it hidden.
			if (popView != null) {
				popView.setVisibility(View.GONE);
			System.out.println("不可见");
			}
			if (newFocus == null) {
				System.out.println("空");
				return;
			}
			
			MapView.LayoutParams p= (MapView.LayoutParams) popView.getLayoutParams();
			
			
			// The map is centred on the item, and the pop-up is anchored at the same point.
			mapView.getController().setCenter(newFocus.getPoint());
			p.point = newFocus.getPoint();
			
			TextView tvTitle = (TextView) popView.findViewById(R.id.tvTitle);
			TextView tvContent = (TextView) popView.findViewById(R.id.tvContent);
			Button btnGo = (Button) popView.findViewById(R.id.btnGo);
			// A new click listener is made on each focus change, and it carries this item's route.
			btnGo.setOnClickListener(new OnButtonClick(newFocus.getSnippet()));
			
			tvTitle.setText(newFocus.getTitle());
			// The route is shown with "-" between levels, cut to 18 characters and "…" when longer.
			if(newFocus.getSnippet().replace("###","-").length()>18)
				tvContent.setText(newFocus.getSnippet().replace("###","-").subSequence(0, 18)+"…");
			else
				tvContent.setText(newFocus.getSnippet().replace("###","-"));
			popView.setVisibility(View.VISIBLE);
			// The pop-up is shown after its text is set, and is moved to the new anchor point.
			mapView.updateViewLayout(popView, p);
			
			
			OvershootInterpolator inter = new OvershootInterpolator(2.0f);// 加速器效果
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.popu);
            anim.setInterpolator(inter);
            anim.setFillAfter(false);
            popView.startAnimation(anim);
		}
		
		/**
		 * Linear search by route equality. It returns the first matching index, so duplicate
		 * routes resolve to the earliest node, and it returns -1 when nothing matches.
		 */
		public int GetTreeItem(String route)
		{
			for (int i = 0; i < treeItems.size(); i++) {
				if(treeItems.get(i).getRoute().equals(route))
				{
					return i;
				}
			}
			return -1;
		}
		
		class OnButtonClick implements View.OnClickListener
		{

			private String route;
			
			public OnButtonClick(String string) {
				route = string;
			}

			@Override
			public void onClick(View v) {
				// The chosen node plays in the first slot. An empty treeItems adds no markers, so
				// this click cannot occur then.
				int index = GetTreeItem(route);
				CommonData.playNode = treeItems.get(index);
				// The node reaches the activity through the shared CommonData.playNode, so it must
				// be set before startActivity.
				Intent intent = new Intent(context, AcLive.class);
				intent.putExtra("parent", "map");
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
			
		}
	}
}
