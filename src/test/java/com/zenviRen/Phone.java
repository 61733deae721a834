/*
 * Shared set-up for the Robolectric tests: Setup resets the environment and shared CommonData
 * state before each scenario, Account registers an account on the platform and signs it in, and
 * Login types credentials into AcLogin and returns the main menu it starts. Setup must come first,
 * since it also starts the version server once and points the app at it.
 */
package com.zenviRen;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.Player.Core.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import versionserver.VersionServer;

/**
 * What a phone gives and Robolectric doesn't (a mounted SD card, the app's folders), a phone with
 * no saved login, the stand-ins reset for each test, accounts on the platform stand-in, and the
 * login through AcLogin.
 */
public class Phone {
	/**
	 * Started on the first Setup and reused for the rest of the run; Use is called every time, so
	 * a test that pointed the app at its own server is undone.
	 */
	static VersionServer versionServer;

	public static void Setup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/data/data/com.zenviRen").mkdirs();
		new File("/sdcard").mkdirs();
		new File(StreamData.ConfigXmlname).delete();
		PlatformServer.Reset();
		// NodeList and playNode are static and outlive a single test in the same JVM, so they are
		// cleared here.
		CommonData.NodeList.clear();
		CommonData.playNode = null;
		StreamData.mContext = null;
		if (versionServer == null)
			versionServer = VersionServer.start(0);
		versionServer.Use();
	}

	/**
	 * Registers phone with password through the platform, as AcRegister does, and signs that
	 * account in on the platform, so the test can store what the account already has there.
	 */
	public static void Account(String phone, String password) {
		CommonData.InitClientPlayer("127.0.0.1", 8300, phone, password, null);
		CommonData.RequestSendSecurityCode(phone);
		CommonData.RegisterBySecurityCode(phone, password, Code(phone), null);
		// Signing in here lets the caller add directories or devices to the account before the
		// app's own login.
		CommonData.playerclient.LoginEx();
	}

	/** The security code the platform last sent to phone. */
	public static String Code(String phone) {
		// Keeps only the digits of the last SMS, so a message "code: 4821" yields "4821"; any
		// other digits in the message would be joined in.
		return PlatformServer.LastSms(phone).replaceAll("\\D", "");
	}

	/** Logs in on AcLogin's screen, as a user does; the main menu that it opens. */
	public static AcMainCategory Login(String phone, String password) throws Exception {
		AcLogin a = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) a.findViewById(R.id.txtAddress)).setText("127.0.0.1");
		((EditText) a.findViewById(R.id.userid)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		Settle();
		// The login click starts AcMainCategory; that intent is taken from the login activity and
		// built into a full activity.
		return Robolectric.buildActivity(AcMainCategory.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** Lets worker threads finish and runs what they posted to the main thread. */
	public static void Settle() throws InterruptedException {
		// Forty rounds of 25 ms give background threads about a second in total; after each sleep
		// the main looper runs what they posted.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
