/*
 * Holder for one group node: empty parent, zero counters, flags off.
 */
package com.zenviRen;

final class GroupItem {
    String id;
    String name;
    String remark;
	String parentid = "";
	int NextChild = 0;
	int totalChild = 0;
	boolean
	isExpand = false;
	boolean isShop = false;
	
}
