/*
 * Holds one group's id, an empty string until the caller sets it.
 */
package com.zenviRen;

/** A device group the account has added. */
public class GroupInfo {
	public String id = "";
}
