// Stand-in for the video platform SDK's client (a native library in the vendor's SDK, not served by
// any registry). It talks to PlatformServer, the in-memory stand-in of the platform server; every
// answer is computed from what was stored through it. Lists follow the SDK's pattern
// Query... (count) / Get...ByIndex / Release....
package com.Player.Core;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import com.Player.Core.PlatformServer.Node;
import com.Player.Source.TAccepterUser;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;

public class PlayerClient {
	public static final int NPC_D_MPI_MON_USER_POP_ADD_CAMERA = 1;
	public static final int NPC_D_MPI_MON_USER_POP_DEL_CAMERA = 2;
	public static final int NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM = 3;
	public static final int NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME = 4;
	public static final int NPC_D_MPI_MON_USER_POP_DEV_EMP = 5;
	public static final int NPC_D_MPI_MON_USER_POP_PTZ = 101;
	public static final int NPC_D_MPI_MON_USER_POP_VOC_TALK = 102;
	public static final int NPC_D_MPI_MON_USER_POP_MANUAL_RECORD = 103;
	public static final int NPC_D_MPI_MON_USER_POP_ARMING = 104;

	private static final int[] OWN_POPS = { 1, 2, 3, 4, 5, 64, 101, 102, 103, 104 };
	private static final long HOUR = 3600000L;

	private String address;
	private int port;
	private String user;
	private String password;
	private boolean login;
	private String lastError = "";
	private List<TAccepterUser> accepters = new ArrayList<TAccepterUser>();
	private List<TFileListNode> nodeList = new ArrayList<TFileListNode>();
	private List<String> groupList = new ArrayList<String>();
	private List<TVideoFile> recFiles = new ArrayList<TVideoFile>();

	public PlayerClient(String address, int port, String user, String password) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	private int Fail(String error) {
		lastError = error;
		return -2;
	}

	// ---- account ----

	/** &gt; 0 logged in; -1 the server can't be reached; otherwise refused (GetLastError says why). */
	public int LoginEx() {
		synchronized (PlatformServer.class) {
			login = false;
			if (address == null || address.length() == 0 || port <= 0) {
				lastError = "连接服务器失败";
				return -1;
			}
			String pwd = PlatformServer.accounts.get(user);
			if (pwd == null)
				return Fail("用户不存在");
			if (!pwd.equals(password))
				return Fail("密码错误");
			login = true;
			return 1;
		}
	}

	public int Login() {
		return LoginEx();
	}

	public boolean IsLogin() {
		return login;
	}

	public String GetLastError() {
		return lastError;
	}

	public void Realse() {
		login = false;
	}

	/** The platform sends the account's password to its phone number. */
	public int CLTForgetPwd(String address, int port, String user) {
		synchronized (PlatformServer.class) {
			String pwd = PlatformServer.accounts.get(user);
			if (pwd == null)
				return Fail("该手机号未注册");
			PlatformServer.Sms(user, "您的密码是：" + pwd);
			return 0;
		}
	}

	public int RequestSecurityCode(String phone) {
		synchronized (PlatformServer.class) {
			if (phone == null || !phone.matches("\\d{6,15}"))
				return Fail("手机号码错误");
			if (PlatformServer.accounts.containsKey(phone))
				return Fail("该手机号已注册");
			String code = String.valueOf(100000 + PlatformServer.random.nextInt(900000));
			PlatformServer.codes.put(phone, code);
			PlatformServer.Sms(phone, "您的验证码是：" + code);
			return 0;
		}
	}

	public int RegisterBySecurityCode(String phone, String pwd, String code) {
		synchronized (PlatformServer.class) {
			String sent = PlatformServer.codes.get(phone);
			if (sent == null || !sent.equals(code))
				return Fail("验证码错误");
			PlatformServer.codes.remove(phone);
			PlatformServer.accounts.put(phone, pwd);
			return 0;
		}
	}

	public int ModifyUserPwd(String old, String newPwd) {
		synchronized (PlatformServer.class) {
			if (!login)
				return Fail("未登录");
			if (!PlatformServer.accounts.get(user).equals(old))
				return Fail("原密码错误");
			PlatformServer.accounts.put(user, newPwd);
			password = newPwd;
			return 1;
		}
	}

	// ---- rights ----

	/** null: the account's own right; own nodes grant every right; a shared node those it was given. */
	public int CheckPoporNot(TFileListNode node, int pop) {
		if (!login)
			return 0;
		if (node == null || node.ucNodeOwnerType == 0)
			return 1;
		for (int i = 0; i < node.ucDevPopTable.length; i++)
			if (node.ucDevPopTable[i] == pop)
				return 1;
		return 0;
	}

	/** A node of this account that may be changed: own, and the server still has it. */
	private Node Own(int id) {
		Node n = PlatformServer.nodes.get(id);
		if (!login || n == null || !n.owner.equals(user)) {
			lastError = "没有权限或节点不存在";
			return null;
		}
		return n;
	}

	private Node OwnDevice(String devId) {
		Node n = PlatformServer.Device(devId);
		return n == null ? null : Own(n.id);
	}

	// ---- node tree ----

	public int QueryNodeList() {
		synchronized (PlatformServer.class) {
			nodeList.clear();
			if (!login)
				return Fail("未登录");
			List<Node> all = new ArrayList<Node>(PlatformServer.nodes.values());
			for (int i = 0; i < all.size(); i++) {
				Node n = all.get(i);
				LinkedHashMap<String, String> sh = n.kind == 0 ? null : PlatformServer.shares.get(n.devId);
				if (n.owner.equals(user) || sh != null && sh.containsKey(user))
					nodeList.add(Mine(n));
			}
			return nodeList.size();
		}
	}

	public TFileListNode GetNodeByIndex(int index) {
		return nodeList.get(index);
	}

	public void ReleaseNodeList() {
		nodeList.clear();
	}

	private static int[] Pops(String table) {
		List<Integer> list = new ArrayList<Integer>();
		String[] items = table.split(",");
		for (int i = 0; i < items.length; i++)
			if (items[i].trim().length() > 0)
				list.add(Integer.parseInt(items[i].trim()));
		int[] pops = new int[Math.max(list.size(), 4)];
		for (int i = 0; i < list.size(); i++)
			pops[i] = list.get(i);
		return pops;
	}

	private static TFileListNode ToNode(Node n, int kind, int parentId, int[] pops) {
		TFileListNode t = new TFileListNode();
		t.dwNodeId = n.id;
		t.dwParentNodeId = parentId;
		t.sNodeName = n.name;
		t.ucNodeKind = kind;
		t.ucNodeOwnerType = kind == 1 ? 1 : 0;
		t.ucDevPopTable = pops.clone();
		if (kind != 0) {
			t.sDevId = n.devId;
			t.usVendorId = n.info.dwVendorId;
			t.ucDevState = 1;
			t.ucIfPtz = 1;
			t.ucIfArming = n.alarm.bIfSetAlarm;
			t.dwLatitude = n.lat;
			t.dwLongitude = n.lon;
		}
		return t;
	}

	private Node NewNode(int parentId, String name, int kind) {
		Node n = new Node();
		n.id = PlatformServer.nextId++;
		n.parentId = parentId;
		n.owner = user;
		n.name = name;
		n.kind = kind;
		n.devId = "";
		n.created = System.currentTimeMillis();
		PlatformServer.nodes.put(n.id, n);
		return n;
	}

	private boolean ParentOk(int parentId) {
		if (parentId == 0)
			return true;
		Node p = Own(parentId);
		return p != null && p.kind == 0;
	}

	/** The new directory's id, or &lt;= 0. */
	public int AddDirectory(int parentId, String name) {
		synchronized (PlatformServer.class) {
			if (!login || name == null || name.length() == 0 || !ParentOk(parentId))
				return Fail("添加目录失败");
			return NewNode(parentId, name, 0).id;
		}
	}

	/** Adds a device under parentId; its id is info.pDevId, or one the server gives when empty. */
	public String AddDevNode(int parentId, TDevNodeInfor info) {
		synchronized (PlatformServer.class) {
			if (!login || info.sNodeName == null || info.sNodeName.length() == 0 || !ParentOk(parentId)) {
				Fail("添加设备失败");
				return null;
			}
			if (info.pDevId != null && info.pDevId.length() > 0 && PlatformServer.Device(info.pDevId) != null) {
				Fail("设备已存在");
				return null;
			}
			Node n = NewNode(parentId, info.sNodeName, 2);
			n.info = info.Copy();
			if (n.info.pDevId == null || n.info.pDevId.length() == 0)
				n.info.pDevId = "DEV" + n.id;
			n.devId = n.info.pDevId;
			n.alarm = new TAlarmSetInfor();
			return n.devId;
		}
	}

	public int DeleteNode(TFileListNode node) {
		synchronized (PlatformServer.class) {
			Node n = Own(node.dwNodeId);
			if (n == null)
				return Fail("删除失败");
			Delete(n);
			return 1;
		}
	}

	private void Delete(Node n) {
		List<Node> children = PlatformServer.Children(n.id);
		for (int i = 0; i < children.size(); i++)
			Delete(children.get(i));
		PlatformServer.nodes.remove(n.id);
		if (n.kind != 0)
			PlatformServer.shares.remove(n.devId);
	}

	public int ModifyNodeName(TFileListNode node, String name) {
		synchronized (PlatformServer.class) {
			Node n = Own(node.dwNodeId);
			if (n == null || name == null || name.length() == 0)
				return Fail("修改名称失败");
			n.name = name;
			if (n.info != null)
				n.info.sNodeName = name;
			return 1;
		}
	}

	public TDevNodeInfor QueryDevNodeInfo(TFileListNode node) {
		synchronized (PlatformServer.class) {
			Node n = PlatformServer.nodes.get(node.dwNodeId);
			if (!login || n == null || n.kind == 0 || CheckPoporNot(node, NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME) <= 0
					&& CheckPoporNot(node, NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM) <= 0) {
				Fail("获取设备信息失败");
				return null;
			}
			TDevNodeInfor info = n.info.Copy();
			info.sNodeName = n.name;
			return info;
		}
	}

	public int ModifyDevNodeInfo(TFileListNode node, TDevNodeInfor info) {
		synchronized (PlatformServer.class) {
			Node n = Own(node.dwNodeId);
			if (n == null || n.kind == 0 || info.sNodeName == null || info.sNodeName.length() == 0)
				return Fail("修改设备失败");
			String devId = n.devId;
			n.info = info.Copy();
			n.info.pDevId = devId;
			n.name = info.sNodeName;
			return 1;
		}
	}

	/** Coordinates in millionths of a degree; 0, 0 clears them. */
	public int SetDevLatLon(String devId, int lat, int lon) {
		synchronized (PlatformServer.class) {
			Node n = OwnDevice(devId);
			if (n == null)
				return Fail("设置经纬度失败");
			n.lat = lat;
			n.lon = lon;
			return 1;
		}
	}

	public int ModifyDevPwd(String devId, String old, String newPwd) {
		synchronized (PlatformServer.class) {
			Node n = OwnDevice(devId);
			if (n == null)
				return Fail("设备不存在");
			if (!n.info.pDevPwd.equals(old))
				return Fail("设备原密码错误");
			n.info.pDevPwd = newPwd;
			return 1;
		}
	}

	// ---- alarms ----

	public TAlarmSetInfor QueryAlarmSet(String devId) {
		synchronized (PlatformServer.class) {
			Node n = PlatformServer.Device(devId);
			if (!login || n == null) {
				Fail("获取布防信息失败");
				return null;
			}
			TAlarmSetInfor a = n.alarm, c = new TAlarmSetInfor();
			c.bIfSetAlarm = a.bIfSetAlarm; c.sAlarmTypeTable = a.sAlarmTypeTable; c.iNotifyNum = a.iNotifyNum;
			c.sNotifyParam_1 = a.sNotifyParam_1; c.sNotifyParam_2 = a.sNotifyParam_2; c.sNotifyParam_3 = a.sNotifyParam_3;
			c.sNotifyParam_4 = a.sNotifyParam_4; c.sNotifyParam_5 = a.sNotifyParam_5; c.sNotifyParam_6 = a.sNotifyParam_6;
			c.iActionNum = a.iActionNum; c.iActionType = a.iActionType.clone();
			return c;
		}
	}

	public int SetAlarmSet(String devId, TAlarmSetInfor alarm) {
		synchronized (PlatformServer.class) {
			Node n = PlatformServer.Device(devId);
			if (n == null || CheckPoporNot(Mine(n), NPC_D_MPI_MON_USER_POP_ARMING) <= 0)
				return Fail("布防设置失败");
			n.alarm = alarm;
			return 1;
		}
	}

	/** The node as this account sees it: own, shared with its granted rights, or shared with none. */
	private TFileListNode Mine(Node n) {
		if (n.owner.equals(user))
			return ToNode(n, n.kind, n.parentId, OWN_POPS);
		LinkedHashMap<String, String> sh = PlatformServer.shares.get(n.devId);
		if (sh == null || !sh.containsKey(user))
			return ToNode(n, 1, 0, new int[4]);
		return ToNode(n, 1, 0, Pops(sh.get(user)));
	}

	// ---- sharing ----

	public int EMPDevEmpower(String devId, String rights, String accepter) {
		synchronized (PlatformServer.class) {
			Node n = OwnDevice(devId);
			if (n == null)
				return Fail("授权失败");
			if (!PlatformServer.accounts.containsKey(accepter) || accepter.equals(user))
				return Fail("用户不存在");
			LinkedHashMap<String, String> sh = PlatformServer.shares.get(devId);
			if (sh == null)
				PlatformServer.shares.put(devId, sh = new LinkedHashMap<String, String>());
			sh.put(accepter, rights);
			return 1;
		}
	}

	/** userIdTable: accounts separated by commas. */
	public int CancelDevEmpower(String devId, String userIdTable) {
		synchronized (PlatformServer.class) {
			Node n = OwnDevice(devId);
			LinkedHashMap<String, String> sh = PlatformServer.shares.get(devId);
			if (n == null || sh == null)
				return Fail("解除授权失败");
			String[] users = userIdTable.split(",");
			for (int i = 0; i < users.length; i++)
				sh.remove(users[i].trim());
			return 1;
		}
	}

	public int QueryDevAccepterUserList(String devId) {
		synchronized (PlatformServer.class) {
			accepters.clear();
			if (OwnDevice(devId) == null)
				return Fail("获取授权用户失败");
			LinkedHashMap<String, String> sh = PlatformServer.shares.get(devId);
			List<String> users = sh == null ? new ArrayList<String>() : new ArrayList<String>(sh.keySet());
			for (int i = 0; i < users.size(); i++) {
				TAccepterUser a = new TAccepterUser();
				a.sUserId = users.get(i);
				a.sPopIdTable = sh.get(users.get(i));
				accepters.add(a);
			}
			return accepters.size();
		}
	}

	public TAccepterUser GetAccepterUserByIndex(int index) {
		return accepters.get(index);
	}

	public void ReleaseDevAccepterUserList() {
		accepters.clear();
	}

	// ---- device groups ----

	public int QueryDevGroupList() {
		synchronized (PlatformServer.class) {
			groupList.clear();
			if (!login)
				return Fail("未登录");
			List<String> mine = PlatformServer.accountGroups.get(user);
			if (mine != null)
				groupList.addAll(mine);
			return groupList.size();
		}
	}

	public String GetDevGroupByIndex(int index) {
		return groupList.get(index);
	}

	public void ReleaseDevGroupList() {
		groupList.clear();
	}

	/** Joins the device group id; the first account to add it sets its password. */
	public int AddDevGroup(String id, String pass) {
		synchronized (PlatformServer.class) {
			if (!login || id == null || id.length() == 0)
				return Fail("添加设备组失败");
			String known = PlatformServer.groups.get(id);
			if (known != null && !known.equals(pass))
				return Fail("设备组密码错误");
			PlatformServer.groups.put(id, pass);
			List<String> mine = PlatformServer.accountGroups.get(user);
			if (mine == null)
				PlatformServer.accountGroups.put(user, mine = new ArrayList<String>());
			if (mine.contains(id))
				return Fail("设备组已存在");
			mine.add(id);
			return 1;
		}
	}

	// ---- recordings: the device records one video and one picture per clock hour since it was added ----

	public int QueryRecFileList(String devId, int type, TVideoFile start, TVideoFile end) {
		synchronized (PlatformServer.class) {
			recFiles.clear();
			Node n = PlatformServer.Device(devId);
			if (!login || n == null)
				return Fail("查询录像失败");
			boolean video = type != 0xff00;
			long from = Millis(start, 0), to = Millis(end, 999), now = System.currentTimeMillis();
			for (long h = n.created - n.created % HOUR; h <= now; h += HOUR) {
				long fileEnd = video ? Math.min(h + HOUR - 1000, now) : h;
				if (fileEnd < from || h > to)
					continue;
				TVideoFile f = new TVideoFile();
				f.nFileSize = (video ? 2048 : 512) + (h / HOUR) % 100;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(h);
				f.syear = c.get(Calendar.YEAR); f.smonth = c.get(Calendar.MONTH) + 1; f.sday = c.get(Calendar.DAY_OF_MONTH);
				f.shour = c.get(Calendar.HOUR_OF_DAY); f.sminute = c.get(Calendar.MINUTE); f.ssecond = c.get(Calendar.SECOND);
				c.setTimeInMillis(fileEnd);
				f.eyear = c.get(Calendar.YEAR); f.emonth = c.get(Calendar.MONTH) + 1; f.eday = c.get(Calendar.DAY_OF_MONTH);
				f.ehour = c.get(Calendar.HOUR_OF_DAY); f.eminute = c.get(Calendar.MINUTE); f.esecond = c.get(Calendar.SECOND);
				f.sFileName = String.format("%s_%04d%02d%02d%02d", devId, f.syear, f.smonth, f.sday, f.shour);
				recFiles.add(f);
			}
			return recFiles.size();
		}
	}

	private static long Millis(TVideoFile t, int ms) {
		Calendar c = Calendar.getInstance();
		c.set(t.syear, t.smonth - 1, t.sday, t.shour, t.sminute, t.ssecond);
		c.set(Calendar.MILLISECOND, ms);
		return c.getTimeInMillis();
	}

	public TVideoFile GetRecFileByIndex(int index) {
		return recFiles.get(index);
	}

	public void ReleaseRecFileList() {
		recFiles.clear();
	}

	/** Writes the recording's bytes (nFileSize of them) to path; &gt;= 0 on success. */
	public int DownloadRecFile(String devId, TVideoFile file, String path) {
		synchronized (PlatformServer.class) {
			if (!login || PlatformServer.Device(devId) == null)
				return Fail("下载失败");
		}
		byte[] data = new byte[(int) file.nFileSize];
		byte[] name = file.sFileName.getBytes();
		for (int i = 0; i < data.length; i++)
			data[i] = name[i % name.length];
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
			return 0;
		} catch (Exception e) {
			return Fail("下载失败");
		}
	}
}
