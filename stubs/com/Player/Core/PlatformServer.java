// Stand-in for the video platform's server, which the vendor SDK talks to and which commands the
// DVRs and cameras. Not served by any registry: it lives in memory for the life of the process,
// nothing pre-seeded; every answer is computed from what was stored through PlayerClient.
package com.Player.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;

public class PlatformServer {

	static class Node {
		int id, parentId, kind, lat, lon, ptz;
		String owner, name, devId;
		TDevNodeInfor info;
		TAlarmSetInfor alarm;
		long created;
	}

	static final Map<String, String> accounts = new HashMap<String, String>();
	static final Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, String> sms = new HashMap<String, String>();
	/** device id -> (accepting account -> granted rights "101,102,...") */
	static final Map<String, LinkedHashMap<String, String>> shares = new HashMap<String, LinkedHashMap<String, String>>();
	/** group id -> password, and the groups each account added */
	static final Map<String, String> groups = new HashMap<String, String>();
	static final Map<String, List<String>> accountGroups = new HashMap<String, List<String>>();
	static int nextId = 1;
	static final Random random = new Random();

	/** A device the server knows. */
	public static synchronized boolean HasDevice(String devId) {
		return Device(devId) != null;
	}

	/** The PTZ command that last reached the device (0 = stopped). */
	public static synchronized void SetPtz(String devId, int cmd) {
		Node n = Device(devId);
		if (n != null)
			n.ptz = cmd;
	}

	public static synchronized int GetPtz(String devId) {
		Node n = Device(devId);
		return n == null ? 0 : n.ptz;
	}

	/** The last SMS the platform sent to a phone number (security code, forgotten password). */
	public static synchronized String LastSms(String phone) {
		return sms.get(phone);
	}

	public static synchronized void Reset() {
		accounts.clear(); nodes.clear(); codes.clear(); sms.clear(); shares.clear();
		groups.clear(); accountGroups.clear();
	}

	static Node Device(String devId) {
		List<Node> all = new ArrayList<Node>(nodes.values());
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).kind != 0 && all.get(i).devId.equals(devId))
				return all.get(i);
		return null;
	}

	static void Sms(String phone, String text) {
		sms.put(phone, text);
		System.out.println("SMS -> " + phone + ": " + text);
	}

	static List<Node> Children(int id) {
		List<Node> list = new ArrayList<Node>();
		List<Node> all = new ArrayList<Node>(nodes.values());
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).parentId == id)
				list.add(all.get(i));
		return list;
	}
}
