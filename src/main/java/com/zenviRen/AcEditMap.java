/*
 * Lets the user pick a point on a Baidu map through an EditLayout overlay and returns it to the
 * caller. The result stays RESULT_CANCELED unless OK is pressed. OK returns the point's latitude
 * and longitude as integers in millionths of a degree, in the "lat" and "lon" extras. The map
 * manager is started in onResume, stopped in onPause, and destroyed in onDestroy or before
 * onNewIntent rebuilds it.
 */
package com.zenviRen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

public class AcEditMap extends MapActivity {
	private Button btnBack;
	private Button btnOK;
	private MapView mapView;
	private EditLayout locationLayer;
	private BMapManager mBMapMan = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ac_edit_map);
		InitView();
	}

	private void InitView() {
		// Set first, so any exit other than OK, such as the Back key, reports cancellation.
		setResult(RESULT_CANCELED);
		
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		mapView = (MapView) findViewById(R.id.mapView);
		
		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(12);
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		// A Drawable draws into its bounds, so they are set to its intrinsic size before the
		// overlay uses it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		CommonData.GetAllMapChildren();
		locationLayer = new EditLayout(this,mapView, marker);
		
		// Fixed starting centre in GeoPoint's millionths of a degree; nothing from the caller's
		// intent is read.
		GeoPoint p=new GeoPoint(43880000,125350000);
		// Clearing first keeps a second InitView run from adding the edit layer twice.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(locationLayer);

		mapView.getController().setCenter(p);
		mapView.setBuiltInZoomControls(true);
		
		btnOK=(Button)this.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClick());
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
	}

	@Override
	public void onNewIntent(Intent arg0) {
		super.onNewIntent(arg0);
		// InitView makes a new manager, so the old one is ended first.
		mBMapMan.destroy();
		InitView();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				AcEditMap.this.setResult(RESULT_CANCELED);
				AcEditMap.this.finish();
				break;
			case R.id.btnOK:
				Intent data=new Intent();
				// The point is read from the overlay's loc field at the moment OK is pressed.
				data.putExtra("lat", locationLayer.loc.getLatitudeE6());
				data.putExtra("lon", locationLayer.loc.getLongitudeE6());
				AcEditMap.this.setResult(RESULT_OK,data);
				AcEditMap.this.finish();
				break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check matters because onDestroy clears the field.
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBMapMan != null) {
			System.out.println("onResume");
			mBMapMan.start();
		}
	}
}
