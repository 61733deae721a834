/*
 * Shows a short toast of a string resource in one call.
 */
package com.widget;

import android.content.Context;
import android.widget.Toast;

public class Show {
	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
