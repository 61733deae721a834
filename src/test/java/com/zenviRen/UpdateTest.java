/*
 * Serves version answers from a local VersionServer and checks the app's reaction: the start-up
 * prompt on AcLogin for an equal or newer version with flags 0 and 1, About's update that
 * downloads the APK and starts its install, a server that never answers, and one that is gone.
 * Serve writes the version.json the server returns and points the app at it with Use. Each test
 * begins with Phone.Setup, and tests stop their own servers so later requests go elsewhere or
 * fail.
 */
package com.zenviRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import versionserver.VersionServer;

/** The start-up update prompt, and About → update (download and install). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** A version server answering with this version, flag and dis. */
	static VersionServer Serve(String version, String flag, String dis) throws Exception {
		// A fresh temp folder per call keeps each served answer separate; both are deleted when
		// the JVM exits.
		File dir = Files.createTempDirectory("version").toFile(), json = new File(dir, "version.json");
		dir.deleteOnExit();
		json.deleteOnExit();
		// From the assertions below, the url's {base} comes back as the server's base URL, so the
		// app sees base + "/update.apk".
		Files.write(json.toPath(), ("{\"version\":\"" + version + "\",\"flag\":\""
				+ flag + "\",\"dis\":\"" + dis + "\",\"url\":\"{base}/update.apk\"}").getBytes("UTF-8"));
		// Port 0 lets the system pick a free port.
		VersionServer vs = VersionServer.start(0, dir);
		vs.Use();
		return vs;
	}

	/** The login screen, once the version server has answered. */
	static AcLogin Start() throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		Phone.Settle();
		return login;
	}

	@Test
	public void startPromptsOnlyForNewerVersion() throws Exception {
		Phone.Setup();
		// A served version of 1 opens no prompt, so the start-up check does not treat it as newer.
		VersionServer vs = Serve("1", "0", "同一版本");
		Start();
		vs.stop();
		assertNull(ShadowDialog.getLatestDialog());

		// flag 0: the server's dis; Cancel only closes
		vs = Serve("2", "0", "修正录像下载");
		AcLogin login = Start();
		vs.stop();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正录像下载", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idleMainLooper runs what the button posted before the dialog state is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
		// Cancelling an optional update leaves both the login screen and the process alive.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// flag 1: Sure opens a browser on the url (any, where the phone has no stock browser), Cancel ends the app
		vs = Serve("2", "1", "必须更新");
		login = Start();
		// Robolectric's package manager knows no browser, so a resolve entry for this exact VIEW
		// intent is added; with checkActivities on, starting an intent nothing resolves would
		// throw.
		ResolveInfo browserApp = new ResolveInfo();
		browserApp.activityInfo = new ActivityInfo();
		browserApp.activityInfo.packageName = browserApp.activityInfo.name = "org.phone.browser";
		shadowOf(login.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(vs.GetBaseUrl() + "/update.apk")), browserApp);
		shadowOf(login.getApplication()).checkActivities(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(vs.GetBaseUrl() + "/update.apk", browser.getDataString());
		// A new start shows the forced prompt again, this time for the Cancel path.
		login = Start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		vs.stop();
		// Cancelling a forced update kills the process and finishes the login screen.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aboutUpdateDownloadsAndInstalls() throws Exception {
		Phone.Setup();
		// The download target is removed first so the byte comparison can only see this download.
		File apk = new File("/sdcard/ZenviRen/UpdateAPK/update.apk");
		apk.delete();
		Phone.Account("13800000001", "pw1");
		AcMainCategory menu = Phone.Login("13800000001", "pw1");
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 9, 0);
		AcAbout about = Robolectric.buildActivity(AcAbout.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		assertEquals(about.getString(R.string.about_content),
				shadowOf((WebView) about.findViewById(R.id.tv2)).getLastLoadDataWithBaseURL().data);
		about.findViewById(R.id.btnUpdate).performClick();
		Phone.Settle();
		// The downloaded file must equal the server's update.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(VersionServer.DataDir, "update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download's progress dialog is closed once the install starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		about.findViewById(R.id.btnBack).performClick();
		assertEquals(AcMainCategory.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginScreenDoesNotWaitForTheVersionServer() throws Exception {
		Phone.Setup();
		// A loopback socket with a backlog of 1 that never reads or answers, so the version
		// request hangs until the daemon timer closes the socket after 30 seconds; being a daemon,
		// the timer cannot keep the JVM alive.
		final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		StreamData.UpdateUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/getVersion.shtml";
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				try {
					silent.close();
				} catch (IOException e) {
				}
			}
		}, 30000);
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(AcLogin.class).setup();
		// setup must return well inside 20 seconds, before the silent server is closed at 30, so
		// the version check cannot be blocking it.
		assertTrue(System.currentTimeMillis() - start < 20000);
	}

	@Test
	public void unreachableServerFailsUpdateQuietlyAtStart() throws Exception {
		Phone.Setup();
		// Starting and then stopping a server leaves the app pointed at a port with nothing
		// listening.
		VersionServer vs = VersionServer.start(0);
		vs.Use();
		vs.stop();
		Start();
		assertNull(ShadowDialog.getLatestDialog());

		AcAbout about = Robolectric.buildActivity(AcAbout.class).setup().get();
		about.findViewById(R.id.btnUpdate).performClick();
		Phone.Settle();
		ProgressDialog dlg = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The failure shows as the progress dialog's message, and no install is started.
		assertEquals(about.getString(R.string.update_fail), shadowOf(dlg).getMessage().toString());
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
