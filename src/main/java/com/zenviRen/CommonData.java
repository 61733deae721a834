/*
 * Static state shared by all screens: the PlayerClient made at login, the full node list and the
 * lists derived from it. GetDataFromServer reloads the nodes, rebuilds AcVodList's static tables
 * and broadcasts a refresh. The tree helpers scan NodeList by parent and node ids. The remaining
 * methods wrap single PlayerClient calls and turn the SDK's integer return into a boolean,
 * counting values above 0 as success except where noted. InitClientPlayer must run before any of
 * them, since each uses playerclient.
 */
package com.zenviRen;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;

/**
 * The logged-in account's client and its node tree, shared by every screen.
 */
public class CommonData {

	/**
	 * Null until InitClientPlayer runs.
	 */
	public static PlayerClient playerclient;
	public static String Address = "";
	public static int Port = 8300;
	/** every node of the account: directories and cameras */
	public static List<PlayNode> NodeList = new ArrayList<PlayNode>();
	/** the camera handed to AcLive */
	public static PlayNode playNode;
	/** the cameras with coordinates that the small map shows */
	public static List<PlayNode> MapList = new ArrayList<PlayNode>();

	public static void InitClientPlayer(String address, int port, String user, String password, Context context) {
		playerclient = new PlayerClient(address, port, user, password);
	}

	/** Reloads NodeList from the server, rebuilds the VOD tree and tells the open lists. */
	public static void GetDataFromServer() {
		// The new list is built apart and assigned in one step, so readers of NodeList see either
		// the old list or the new one, never a partial one.
		List<PlayNode> list = new ArrayList<PlayNode>();
		int count = playerclient.QueryNodeList();
		for (int i = 0; i < count; i++) {
			list.add(new PlayNode(playerclient.GetNodeByIndex(i)));
		}
		// Nodes are copied into PlayNode objects before the SDK's list is released.
		playerclient.ReleaseNodeList();
		NodeList = list;

		// The four AcVodList tables are cleared and refilled from the same nodes. Directories
		// become GroupItem rows keyed by node id, and cameras become MyTreeItem rows keyed by
		// device id; both carry the parent id as a string.
		AcVodList.Uitem.clear();
		AcVodList.temp.clear();
		AcVodList.Gvector.clear();
		AcVodList.Lvector.clear();
		for (int i = 0; i < list.size(); i++) {
			PlayNode p = list.get(i);
			String parentid = String.valueOf(p.node.dwParentNodeId);
			if (p.IsDirectory()) {
				GroupItem item = new GroupItem();
				item.id = String.valueOf(p.node.dwNodeId);
				item.name = p.getName();
				item.parentid = parentid;
				AcVodList.Gvector.add(item);
			} else {
				MyTreeItem item = new MyTreeItem();
				item.caption = p.getName();
				item.parentid = parentid;
				item.address = p.getDeviceId();
				AcVodList.Lvector.add(item);
			}
		}
		AcVodList.disptchDirection();
		AcVodList.listShow();

		// Only AcLiveList listens for this, and only while it is in front, where it redraws the
		// current level.
		if (StreamData.mContext != null)
			StreamData.mContext.sendBroadcast(new Intent("com.zenviRen.sendMsg"));
	}

	/** The nodes directly under parentId (0 = root). */
	public static List<PlayNode> GetList(int level, int parentId) {
		// Matches on parent id alone; root nodes are those whose parent is 0.
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < NodeList.size(); i++) {
			PlayNode p = NodeList.get(i);
			if (p.node.dwParentNodeId == parentId)
				list.add(p);
		}
		return list;
	}

	/** The parent of node id, null at the root. */
	public static PlayNode GetParent(int id) {
		// Example: node 7 under node 3 returns node 3. For a root node the lookup is Find(0),
		// which is null unless some node has id 0; an unknown id also gives null.
		for (int i = 0; i < NodeList.size(); i++) {
			PlayNode p = NodeList.get(i);
			if (p.node.dwNodeId == id)
				return Find(p.node.dwParentNodeId);
		}
		return null;
	}

	private static PlayNode Find(int id) {
		for (int i = 0; i < NodeList.size(); i++) {
			PlayNode p = NodeList.get(i);
			if (p.node.dwNodeId == id)
				return p;
		}
		return null;
	}

	public static List<PlayNode> GetAllDirectory() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < NodeList.size(); i++) {
			PlayNode p = NodeList.get(i);
			if (p.IsDirectory())
				list.add(p);
		}
		return list;
	}

	/** Every camera, not directories. */
	public static List<PlayNode> GetAllChildren() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < NodeList.size(); i++) {
			PlayNode p = NodeList.get(i);
			if (!p.IsDirectory())
				list.add(p);
		}
		return list;
	}

	/** Every camera that has coordinates. */
	public static List<PlayNode> GetAllMapChildren() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		List<PlayNode> children = GetAllChildren();
		for (int i = 0; i < children.size(); i++) {
			PlayNode p = children.get(i);
			if (p.HasLatLon())
				list.add(p);
		}
		return list;
	}

	/** Fills MapList with the node, or a directory's descendant cameras, that have coordinates. */
	public static void GetChildrenListHasLanLon(PlayNode node) {
		MapList = new ArrayList<PlayNode>();
		AddHasLatLon(node);
	}

	/**
	 * Depth-first: a camera is added if it has coordinates, and a directory recurses into each
	 * direct child, so MapList follows the order of NodeList.
	 */
	private static void AddHasLatLon(PlayNode node) {
		if (!node.IsDirectory()) {
			if (node.HasLatLon())
				MapList.add(node);
			return;
		}
		List<PlayNode> children = GetList(0, node.node.dwNodeId);
		for (int i = 0; i < children.size(); i++)
			AddHasLatLon(children.get(i));
	}

	/**
	 * A null parent means the root, id 0.
	 */
	private static int Id(TFileListNode parent) {
		return parent == null ? 0 : parent.dwNodeId;
	}

	/** On success the tree is reloaded, so the list that called it shows the new directory. */
	public static boolean AddDirectory(TFileListNode parent, String name) {
		if (playerclient.AddDirectory(Id(parent), name) <= 0)
			return false;
		// Only a positive SDK result triggers the reload and its broadcast.
		GetDataFromServer();
		return true;
	}

	public static boolean ModifyNodeName(TFileListNode node, String name) {
		return playerclient.ModifyNodeName(node, name) > 0;
	}

	public static boolean DeleteNode(TFileListNode node) {
		return playerclient.DeleteNode(node) > 0;
	}

	private static String AddDevice(TFileListNode parent, String name, int vendorId, String id, String address,
			int port, String user, String password, int channel, int stream) {
		TDevNodeInfor info = new TDevNodeInfor();
		info.sNodeName = name;
		info.dwVendorId = vendorId;
		info.pDevId = id;
		info.pAddress = address;
		info.devport = port;
		info.pDevUser = user;
		info.pDevPwd = password;
		info.iChNo = channel;
		info.streamtype = stream;
		return playerclient.AddDevNode(Id(parent), info);
	}

	/** The new device's id, null on failure. */
	public static String AddDevNodeLine(TFileListNode parent, String name, int vendorId, String address, int port,
			String user, String password, int channel, int stream) {
		// Line devices are reached by address and port, so the id is passed as an empty string.
		return AddDevice(parent, name, vendorId, "", address, port, user, password, channel, stream);
	}

	public static String AddDevNodeNTS(TFileListNode parent, String name, String user, String password, String id,
			int channel, int stream) {
		// This id-based protocol passes an empty address and port 0; the OWSP variant below also
		// passes empty user and password and stream type 0.
		return AddDevice(parent, name, StreamData.HKS_NPC_D_MON_VENDOR_ID_HDTP, id, "", 0, user, password, channel,
				stream);
	}

	public static String AddDevNodeOWSP(TFileListNode parent, String name, String id, int channel) {
		return AddDevice(parent, name, StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP, id, "", 0, "", "", channel, 0);
	}

	public static boolean AddLatLon(String sDevId, int lat, int lon) {
		return playerclient.SetDevLatLon(sDevId, lat, lon) > 0;
	}

	public static boolean DeleteLatLon(String sDevId) {
		// Writes 0 for both coordinates.
		return playerclient.SetDevLatLon(sDevId, 0, 0) > 0;
	}

	public static TAlarmSetInfor GetAlarm(String deviceId) {
		return playerclient.QueryAlarmSet(deviceId);
	}

	/** Arms the types given; the stored first notify parameter stays, the new number is the second. */
	public static boolean SetAlarm(String deviceId, List<Integer> types, String param1, String phone,
			boolean linkage) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.bIfSetAlarm = 1;
		String table = "";
		for (int i = 0; i < types.size(); i++)
			table += (i == 0 ? "" : ",") + types.get(i);
		info.sAlarmTypeTable = table;
		info.sNotifyParam_1 = param1;
		info.sNotifyParam_2 = phone;
		// Two notify parameters are filled, matching this count. The action array has one entry
		// exactly when iActionNum is 1.
		info.iNotifyNum = 2;
		info.iActionNum = linkage ? 1 : 0;
		info.iActionType = linkage ? new int[] { 1 } : new int[0];
		return playerclient.SetAlarmSet(deviceId, info) > 0;
	}

	public static boolean CancelAlarm(String deviceId) {
		// Sends a default-constructed TAlarmSetInfor with whatever defaults that class gives.
		return playerclient.SetAlarmSet(deviceId, new TAlarmSetInfor()) > 0;
	}

	/** The account's device groups, null on failure. */
	public static List<GroupInfo> getGroupList() {
		int count = playerclient.QueryDevGroupList();
		// A negative count returns null before ReleaseDevGroupList is called; a count of zero
		// gives an empty list.
		if (count < 0)
			return null;
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		for (int i = 0; i < count; i++) {
			GroupInfo info = new GroupInfo();
			info.id = playerclient.GetDevGroupByIndex(i);
			list.add(info);
		}
		playerclient.ReleaseDevGroupList();
		return list;
	}

	public static boolean addDevGroup(String id, String pass) {
		return playerclient.AddDevGroup(id, pass) > 0;
	}

	public static boolean ModifyUserPwd(String user, String old, String newPwd) {
		if (playerclient.ModifyUserPwd(old, newPwd) <= 0)
			return false;
		// Only a positive result stores the new password in StreamData.Password.
		StreamData.Password = newPwd;
		return true;
	}

	public static boolean ModifyDevicePwd(String devId, String old, String newPwd) {
		return playerclient.ModifyDevPwd(devId, old, newPwd) > 0;
	}

	public static boolean RequestSendSecurityCode(String phone) {
		// Here and in RegisterBySecurityCode a result of zero counts as success, unlike the checks
		// for above zero elsewhere.
		return playerclient.RequestSecurityCode(phone) >= 0;
	}

	public static boolean RegisterBySecurityCode(String phone, String password, String code, Context context) {
		return playerclient.RegisterBySecurityCode(phone, password, code) >= 0;
	}

	public static void showRightDialog(Context context, int message) {
		// With a null listener, the positive button only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.massage_title).setMessage(message)
				.setPositiveButton(R.string.positive, null).show();
	}

	/** One entry per vendor the platform can add. */
	public static List<DeviceInfo> GetDeviceList() {
		// A new list is built on each call, always in this fixed order.
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP, "华科流媒体"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_HDTP, "华科设备上连协议"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK, "杭州海康"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_HZDH, "杭州大华"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_SZRM, "深圳锐明"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_SZHH, "深圳黄河"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_SZHB, "深圳汉邦"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_HZXM, "杭州雄迈"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_ZSLB, "中山立堡"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_CDSB, "成都索贝"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_SHHW, "上海皓维"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_JSLP, "金三立"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_SZLC, "深圳郎驰"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_WST, "网视通"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_GZQH, "广州奇幻"));
		list.add(new DeviceInfo(StreamData.HKS_NPC_D_MON_VENDOR_ID_ALRS, "安联锐视"));
		return list;
	}
}
