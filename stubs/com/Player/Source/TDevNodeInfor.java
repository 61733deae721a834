// Stand-in for the video platform SDK (not served by any registry): a device's connection parameters.
package com.Player.Source;

public class TDevNodeInfor {
	public String sNodeName = "";
	public int dwVendorId;
	public int devicetype;
	public String pDevId = "";
	public String pAddress = "";
	public int devport;
	public String pDevUser = "";
	public String pDevPwd = "";
	public int iChNo;
	/** 0 main stream, 1 sub stream */
	public int streamtype;

	public TDevNodeInfor Copy() {
		TDevNodeInfor c = new TDevNodeInfor();
		c.sNodeName = sNodeName; c.dwVendorId = dwVendorId; c.devicetype = devicetype; c.pDevId = pDevId;
		c.pAddress = pAddress; c.devport = devport; c.pDevUser = pDevUser; c.pDevPwd = pDevPwd;
		c.iChNo = iChNo; c.streamtype = streamtype;
		return c;
	}
}
