// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.app.Activity;

/**
 * An activity that shows a MapView; it is handed its BMapManager through initMapActivity.
 */
public abstract class MapActivity extends Activity {
	private BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return mapManager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
