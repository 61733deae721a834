/*
 * Plain holder whose three string fields start empty, not null.
 */
package com.zenviRen;

/**
 * One camera of the VOD tree: caption shown in the list, address is its device id, parentid the id
 * of the directory it sits in ("0" at the root).
 */
public class MyTreeItem {
	public String caption = "";
	public String address = "";
	public String parentid = "";
}
