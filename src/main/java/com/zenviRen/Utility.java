/*
 * Independent static helpers that share no state, covering input checks, package and device
 * queries, the update check, thumbnails and small key-value storage. IsUpdate does blocking
 * network I/O on the calling thread. It reports every failure through UpdateInfo's state instead
 * of throwing.
 */
package com.zenviRen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公用工具方法
 */
public class Utility {

	/**
	 * 取手机卡的IMSI，取不到时返回空串
	 */
	public static String GetIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// getSubscriberId gives null when no subscriber id is available, so callers always receive
		// a string.
		if (imsi == null)
			imsi = "";
		return imsi;
	}

	/**
	 * 四段0到255的数字，以点分隔，如 192.168.1.10
	 */
	public static boolean isValidIP(String ip) {
		if (ip == null)
			return false;
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails
		// rather than passing as four.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < parts.length; i++) {
			// Capping each part at three digits keeps parseInt in range. Leading zeros still pass,
			// so "010" counts as 10.
			if (parts[i].length() == 0 || parts[i].length() > 3)
				return false;
			for (int j = 0; j < parts[i].length(); j++) {
				if (parts[i].charAt(j) < '0' || parts[i].charAt(j) > '9')
					return false;
			}
			// "256" passes the digit checks but is rejected here.
			if (Integer.parseInt(parts[i]) > 255)
				return false;
		}
		return true;
	}

	/**
	 * 非空且全为数字，并能转成int
	 */
	public static boolean isValidNumber(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			// Only digits pass, so a sign is rejected. The parse below then rejects values above
			// int range, such as "2147483648".
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		}
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * 向版本服务器(StreamData.UpdateUrl)查询最新版本，与本程序的versionCode比较
	 */
	public static UpdateInfo IsUpdate(Context context) {
		UpdateInfo info = new UpdateInfo();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// The comparison uses versionCode, not versionName.
			int versionCode = pi.versionCode;

			URL url = new URL(StreamData.UpdateUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setReadTimeout(20 * 1000);
			connection.setConnectTimeout(20 * 1000);
			connection.connect();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			// Only the first line of the response is parsed as the JSON object.
			String str = br.readLine();
			br.close();

			Urlentity entity = JSON.toJavaObject(JSON.parseObject(str),
					Urlentity.class);
			// A missing or non-numeric version throws here, and the catch reports CONNECT_FAIL,
			// just as it does for network and parse errors.
			int version = Integer.parseInt(entity.version);
			info.Version = version;
			// The server version must be strictly newer: with versionCode 12, a server version of
			// 13 needs an update, while 12 or lower counts as latest.
			if (version > versionCode) {
				info.State = UpdateInfo.NEED_UPDATE;
				info.Url = entity.url;
				info.Log = entity.dis;
			} else {
				info.State = UpdateInfo.LATEST_VERSTION;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("连接版本服务器失败");
			info.State = UpdateInfo.CONNECT_FAIL;
		}
		return info;
	}

	/**
	 * 打开APK安装程序
	 */
	public static void OpenAPKFile(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag lets a context that is not an Activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static String GetVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 图片文件的缩略图，按w*h缩小解码；解不出时返回null
	 */
	public static Bitmap GetThumbImage(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The first decode reads only the bounds. The sample size then doubles while halving again
		// still covers both w and h. For example, a 1600x1200 file requested at 160x120 stops at
		// scale 8 and decodes to 200x150. w and h must be above zero for the loop to end.
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= w
				&& opts.outHeight / (scale * 2) >= h)
			scale *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null)
			return null;
		// The result is scaled to exactly w by h, so the aspect ratio is not kept.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, w, h, true);
		// createScaledBitmap can return the source itself when no scaling is needed, and that
		// bitmap must not be recycled.
		if (thumb != bmp)
			bmp.recycle();
		return thumb;
	}

	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 由服务器、用户名、密码组成保存用的文件名，去掉文件名中不能用的字符
	 */
	public static String ToFileName(String server, String user, String password) {
		String name = server + "_" + user + "_" + password;
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * 存到名为fileName的SharedPreferences
	 */
	public static void WriteLocal(Context context, String fileName,
			String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored when this returns.
		sp.edit().putString(key, value).commit();
	}

	public static boolean ReadLocalBoolean(Context context, String fileName,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}

	public static void WriteLocalBoolean(Context context, String fileName,
			String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
}
