// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

/**
 * Told by BMapManager about network errors and about the result of the key check.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
