// Stand-in for the video platform SDK (not served by any registry): one recording kept on a device.
package com.Player.Source;

public class TVideoFile {
	public String sFileName = "";
	public long nFileSize;
	public int syear, smonth, sday, shour, sminute, ssecond;
	public int eyear, emonth, eday, ehour, eminute, esecond;
}
