/*
 * Shows every map node from CommonData.GetAllMapChildren as a marker in an overlay on a Baidu map.
 * Shortly after start it fits the view to those markers. The BMapManager follows the activity
 * lifecycle: started in onResume, stopped in onPause, and destroyed in onDestroy, or before
 * InitView rebuilds it in onNewIntent. Back, by button or key, opens AcMainCategory and finishes
 * this screen.
 */
package com.zenviRen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

import java.util.List;

public class AcBigMap extends MapActivity {
	private Button btnBack;

	Context con;
	private Handler handler;
	private MapView mapView;
	private IntestingLocations locationLayer;
	private BMapManager mBMapMan = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ac_big_map);
		con = this;
		InitView();
		new MyThread().start();
	}

	/**
	 * Runs again from onNewIntent (after it destroys the old manager), creating a fresh manager and
	 * overlay each time. initMapActivity gets the manager before the MapView is looked up.
	 */
	private void InitView() {
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
		super.initMapActivity(mBMapMan);
		mapView = (MapView) findViewById(R.id.mapView);	
		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(5);
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		// A Drawable draws into its bounds, so they are set to its own intrinsic size before the
		// overlay uses it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		List<PlayNode> mapList=CommonData.GetAllMapChildren();
		locationLayer = new IntestingLocations(this,mapList,mapView, marker);

		// Clearing first keeps a second InitView run from stacking a duplicate location layer.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(locationLayer);

		// GeoPoint takes integer coordinates in millionths of a degree.
		mapView.getController().setCenter(new GeoPoint(28138335,112344883));
		mapView.setBuiltInZoomControls(true);
		
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		
		// Created during onCreate, so its messages are handled on the UI thread.
		handler=new MyHandler();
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
				Intent mainIntent=new Intent(AcBigMap.this, AcMainCategory.class);
				AcBigMap.this.startActivity(mainIntent);
				AcBigMap.this.finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			isDown=true;
			Intent intent=new Intent(this,AcMainCategory.class);
			startActivity(intent);
			finish();
		} else{
			isDown=super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
	

	/**
	 * Every message gets the same handling: the map is fitted to the layer's locations.
	 */
	class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			MapUtils.ZoomToAllVisible(locationLayer.locations, mapView, 3);
		}
	}
	
	/**
	 * Posts a single message 300 ms later, so the fit runs on the UI thread after onCreate has
	 * returned.
	 */
	class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessageDelayed(0, 300);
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

	/**
	 * Only reports problems. Network errors always show a toast; permission errors show one only
	 * for code 300.
	 */
	class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
			Toast.makeText(AcBigMap.this.con,
					"您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
			if (iError ==300) {
				Toast.makeText(AcBigMap.this.con,
						"请在BMapApiDemoApp.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
