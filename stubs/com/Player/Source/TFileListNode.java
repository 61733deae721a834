// Stand-in for the video platform SDK (not served by any registry): one node of an account's tree.
package com.Player.Source;

public class TFileListNode {
	public int dwNodeId;
	public int dwParentNodeId;
	public String sNodeName = "";
	public String sDevId = "";
	/** 0 directory, 2 own device, 1 device shared to this account */
	public int ucNodeKind;
	/** 0 own, 1 shared */
	public int ucNodeOwnerType;
	public int ucDevState;
	public int ucIfPtz;
	public int ucIfArming;
	public int[] ucDevPopTable = new int[32];
	public int usVendorId;
	/** millionths of a degree, 0 = none */
	public int dwLatitude;
	public int dwLongitude;
}
