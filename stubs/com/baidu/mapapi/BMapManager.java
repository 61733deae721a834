// Stand-in for the map SDK com.baidu.mapapi (a plain renderer; the real SDK isn't served by any registry).
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine. init checks the key; start and stop follow the activity; destroy ends it.
 */
public class BMapManager {
	/** The key server's answer for a key it does not authorise. */
	private static final int PERMISSION_DENIED = 300;

	private final Context context;
	private String key;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the key and reports the key check to listener. No key server authorises any key for
	 * this stand-in, so the check fails with 300, as the real server answers an unknown key. The
	 * engine is still set up, so the map draws and the caller goes on.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		if (listener != null) {
			// Called at once, before init returns; the real SDK checks the key over the network
			// and calls back later.
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return context != null;
	}

	public boolean start() {
		started = key != null;
		return started;
	}

	public boolean stop() {
		boolean wasStarted = started;
		started = false;
		return wasStarted;
	}

	public void destroy() {
		started = false;
		key = null;
	}
}
