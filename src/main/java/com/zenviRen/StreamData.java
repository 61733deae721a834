/*
 * Holds process-wide settings and playback state as static fields that other classes read and
 * overwrite directly: the server and update endpoints, login details, the current target, the
 * compression and PTZ flags, and file playback timing. Nothing here synchronizes access. Every
 * value goes back to these defaults whenever the process starts.
 */
package com.zenviRen;

import android.content.Context;

public class StreamData {
	
	/**
	 * Fixed identifiers that are only declared here.
	 */
	public static final int HKS_NPC_D_MON_VENDOR_ID_OWSP = 1004;
	public static final int HKS_NPC_D_MON_VENDOR_ID_HDTP = 1008;
	public static final int HKS_NPC_D_MON_VENDOR_ID_HZHK = 2010;
	public static final int HKS_NPC_D_MON_VENDOR_ID_HZDH = 2020;
	public static final int HKS_NPC_D_MON_VENDOR_ID_SZRM = 2030;
	public static final int HKS_NPC_D_MON_VENDOR_ID_SZHH = 2040;
	public static final int HKS_NPC_D_MON_VENDOR_ID_SZHB = 2050;
	public static final int HKS_NPC_D_MON_VENDOR_ID_HZXM = 2060;
	public static final int HKS_NPC_D_MON_VENDOR_ID_ZSLB = 2070;
	public static final int HKS_NPC_D_MON_VENDOR_ID_CDSB = 2080;
	public static final int HKS_NPC_D_MON_VENDOR_ID_SHHW = 2090;
	public static final int HKS_NPC_D_MON_VENDOR_ID_JSLP = 2100;
	public static final int HKS_NPC_D_MON_VENDOR_ID_SZLC = 2120;
	public static final int HKS_NPC_D_MON_VENDOR_ID_WST = 2130;
	public static final int HKS_NPC_D_MON_VENDOR_ID_GZQH = 2140;
	public static final int HKS_NPC_D_MON_VENDOR_ID_ALRS = 2150;
	public static final int NPC_D_MON_REC_FILE_TYPE_ALL = 255;
	public static final int NPC_D_MON_REC_FILE_TYPE_PIC_ALL = 65280;
	
	/**
	 * Mutable globals that start at these defaults and are changed by other classes at runtime.
	 */
	public static int PlayerType = 0;
		
	public static Context mContext;
	
	public static String ServerAddress = "203.0.113.10";
	public static String UpdateUrl = "http://203.0.113.10:8080/getVersion.shtml?vender=3gsy&os=2";
	
	/**
	 * Absolute path inside the app's data directory; configfile holds only the bare file name.
	 */
	public static String ConfigXmlname = "//data//data//com.zenviRen//ConfigXml.xml";
	public static String configfile="ConfigXml.xml";
	
	public static String Caption="";
	public static String UserName = "";
	public static String Password = "";
	public static String Domain = "";
	public static final String STR_STATUS_READY = "Ready";
	public static String STR_URL = "video.example:9191";
	public static String SEARCH_KEY = "";
	public static String TargetUrl = "";
	public static String Devicetype = "";
	public static String oldurl = "";
	public static String oldvodurl = "";	
	public static int VideoCompreess = 0;
	public static int AudioCompreess = 0;	
	public static int PtzRight = 1;
	public static int yt = 1;
	/**
	 * FileTime is in milliseconds, since GetFileTimeFormatstring divides by 60000 and by 1000.
	 */
	public static int FileTime = 0;
	public static int CurrentFileTime = 0;	
	public static int SeekFilePos=0;
	public static String Location="/";

	public static String GetFileTimeFormatstring()
	{
		// For FileTime 125000, 125000/60000 gives 2 minutes and 5000/1000 gives 5 seconds, so the
		// text is 2:5; seconds are not padded and any remainder under one second is dropped.
		int FileMinute = FileTime/60000;
		int FileSecond = (FileTime % 60000)/1000;		
		String FileTimeString = FileMinute+":"+FileSecond;
		
		return FileTimeString;
	}
}
