/*
 * Wraps one TFileListNode from CommonData.NodeList, reading its fields and walking the tree
 * through CommonData lookups by node id. The route, child count and child coordinates are computed
 * on every call, so they follow the current NodeList. The alarm flag is copied from ucIfArming
 * once, at construction; setAlarm changes only this wrapper, not the node.
 */
package com.zenviRen;

import com.Player.Source.TFileListNode;

import java.util.List;

/**
 * One node of the account's tree (a directory or a camera), as CommonData.NodeList holds it.
 */
public class PlayNode {
	public TFileListNode node;
	/** phone number typed for this node's alarm in AlarmAdapter */
	public String number = "";
	private boolean isAlarm = false;

	public PlayNode(TFileListNode node) {
		this.node = node;
		isAlarm = node.ucIfArming == 1;
	}

	public String getName() {
		return node.sNodeName;
	}

	public String getDeviceId() {
		return node.sDevId;
	}

	public boolean IsDirectory() {
		return node.ucNodeKind == 0;
	}

	/** Names from the root down to this node, joined by "###". */
	public String getRoute() {
		PlayNode parent = CommonData.GetParent(node.dwNodeId);
		// Recurses until GetParent returns null. For example, root "A", directory "B" and camera
		// "C" give "A###B###C".
		return parent == null ? getName() : parent.getRoute() + "###" + getName();
	}

	public int getChildrenCount() {
		return CommonData.GetList(0, node.dwNodeId).size();
	}

	public boolean HasLatLon() {
		// A node located exactly at 0,0 counts as having no coordinates.
		return node.dwLatitude != 0 || node.dwLongitude != 0;
	}

	public int getLat() {
		return node.dwLatitude;
	}

	public int getLon() {
		return node.dwLongitude;
	}

	/** Whether a camera anywhere below this directory has coordinates. */
	public boolean getChilderHasLatLon() {
		List<PlayNode> children = CommonData.GetList(0, node.dwNodeId);
		for (int i = 0; i < children.size(); i++) {
			PlayNode child = children.get(i);
			// Searches depth first and stops at the first hit; an empty directory gives false.
			if (child.IsDirectory() ? child.getChilderHasLatLon() : child.HasLatLon())
				return true;
		}
		return false;
	}

	public boolean IsSupportPtz() {
		return node.ucIfPtz == 1;
	}

	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public boolean IsAlarm() {
		return isAlarm;
	}
}
