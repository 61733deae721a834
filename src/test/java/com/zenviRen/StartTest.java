/*
 * Starts the app as a launcher does: it asks the package manager for the launch intent, builds
 * whatever activity that names, and expects the login screen with a newer-version dialog from the
 * version server that Phone.Setup points the app at.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher activity the manifest names, as the phone's launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsLoginAndOffersTheNewerVersion() throws Exception {
		Phone.Setup();
		// The launch intent comes from the manifest, so the test follows whatever launcher
		// activity it declares instead of naming AcLogin up front.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenviRen");
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity showing = Robolectric.buildActivity(start, launch).setup().get();
		// Settle lets the version check answer before the dialog is looked up.
		Phone.Settle();
		System.out.println("showing: " + showing.getClass().getName());
		assertEquals(AcLogin.class, showing.getClass());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString()
				.contains("新版本"));
	}
}
