/*
 * Registers itself with the given context for one action per registerAction call. On any matching
 * broadcast it sends an empty message 0 to the handler and ignores the intent's contents.
 */
package com.zenviRen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 收到所注册的广播时向handler发消息0。注册后由界面在onPause中用unregisterReceiver注销。
 */
public class BroadcastReceiverHelper extends BroadcastReceiver {
	private Context context;
	private Handler handler;

	public BroadcastReceiverHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// Uses the context from the constructor, so it must be unregistered through that same
		// context.
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(0);
	}
}
