// Stand-in for the video platform SDK (not served by any registry): a device's alarm setup.
package com.Player.Source;

public class TAlarmSetInfor {
	public int bIfSetAlarm;
	/** alarm types, comma separated ("1,4") */
	public String sAlarmTypeTable = "";
	/** which sNotifyParam_N holds the phone number to notify */
	public int iNotifyNum;
	public String sNotifyParam_1 = "";
	public String sNotifyParam_2 = "";
	public String sNotifyParam_3 = "";
	public String sNotifyParam_4 = "";
	public String sNotifyParam_5 = "";
	public String sNotifyParam_6 = "";
	public int iActionNum;
	public int[] iActionType = new int[0];
}
