/*
 * Starts the map manager, puts one marker layer built from CommonData.MapList on the map, and
 * centres the view. The manager's start, stop and destroy are tied to onResume, onPause and
 * onDestroy.
 */
package com.zenviRen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

/**
 * Map of one node from a list row's map button: the cameras of CommonData.MapList as markers,
 * centred on a camera ("lat"/"lon" extras, millionths of a degree) or zoomed to all of a
 * directory's cameras ("isDir"), titled with "address".
 */
public class AcSmallMap extends MapActivity {
	private Button btnBack;
	private TextView tvTitle;
	private MapView mapView;
	private IntestingLocations locationLayer;
	private BMapManager mBMapMan = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ac_small_map);
		InitView();
	}

	private void InitView() {
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		// The activity is bound to the manager before the MapView from the layout is used.
		super.initMapActivity(mBMapMan);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(15);
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		locationLayer = new IntestingLocations(this, CommonData.MapList, mapView, marker);
		// Clearing first leaves the marker layer as the only overlay.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(locationLayer);

		// A directory has no point of its own: the map centres on its first camera and, once it has
		// its size, zooms out from there to all its cameras as AcBigMap does.
		GeoPoint p;
		if (getIntent().getBooleanExtra("isDir", false)) {
			// Needs MapList to hold at least one camera; with an empty list, get(0) throws.
			p = locationLayer.locations.get(0).getPoint();
			mapView.post(new Runnable() {
				@Override
				public void run() {
					MapUtils.ZoomToAllVisible(locationLayer.locations, mapView, 3);
				}
			});
		} else
			p = new GeoPoint(getIntent().getIntExtra("lat", 0), getIntent().getIntExtra("lon", 0));
		mapView.getController().setCenter(p);
		// Zoom controls stay off while the zoom and centre are set, and are turned on afterwards.
		mapView.setBuiltInZoomControls(true);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("address"));
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBMapMan != null) {
			// Set to null after destroy, so the null checks in onPause and onResume skip a
			// destroyed manager.
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
	}
}
