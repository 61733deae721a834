package com.zenviRen;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.os.Environment;
import android.os.Looper;

import com.Player.Core.PlatformServer;

import org.robolectric.shadows.ShadowEnvironment;

import versionserver.VersionServer;

/**
 * What a phone gives and Robolectric doesn't (a mounted SD card, the app's folders), the stand-ins
 * reset for each test, and an account on the platform stand-in.
 */
public class Phone {
	static VersionServer versionServer;

	public static void Setup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/data/data/com.zenviRen").mkdirs();
		new File("/sdcard").mkdirs();
		PlatformServer.Reset();
		CommonData.NodeList.clear();
		CommonData.playNode = null;
		StreamData.mContext = null;
		if (versionServer == null)
			versionServer = VersionServer.start(0);
		versionServer.Use();
	}

	/** Registers phone with password through the platform, as AcRegister does. */
	public static void Account(String phone, String password) {
		CommonData.InitClientPlayer("127.0.0.1", 8300, phone, password, null);
		CommonData.RequestSendSecurityCode(phone);
		CommonData.RegisterBySecurityCode(phone, password, Code(phone), null);
	}

	/** The security code the platform last sent to phone. */
	public static String Code(String phone) {
		return PlatformServer.LastSms(phone).replaceAll("\\D", "");
	}

	/** Logs in as AcLogin does and loads the account's tree. */
	public static void Login(String phone, String password) {
		CommonData.InitClientPlayer("127.0.0.1", 8300, phone, password, null);
		CommonData.playerclient.LoginEx();
		StreamData.ServerAddress = "127.0.0.1:8300";
		StreamData.UserName = phone;
		StreamData.Password = password;
		CommonData.GetDataFromServer();
	}

	/** Lets worker threads finish and runs what they posted to the main thread. */
	public static void Settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
