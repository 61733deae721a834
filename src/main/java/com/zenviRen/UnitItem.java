/*
 * Package-private record grouping a row's directory flag, visibility, level, items and route.
 */
package com.zenviRen;

final class UnitItem {
	boolean isDir;//是否是以组别
	boolean isHide;//是否隐藏
	int level;//级别
	GroupItem Gitem;
	MyTreeItem Titem;
	String route;//路由
}
