/*
 * Root directories under which captured images and recorded videos are saved on external storage.
 */
package com.zenviRen;

/**
 * 本地保存抓图和录像的目录，每路摄像头在其下按路径建子目录
 */
public class Config {
	public static String UserImageDir = "/sdcard/ZenviRen/Image/";
	public static String UserVideoDir = "/sdcard/ZenviRen/Video/";
}
