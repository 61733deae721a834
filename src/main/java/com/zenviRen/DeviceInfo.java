/*
 * Holds one vendor's id and display name, both fixed by the constructor and only read afterwards.
 */
package com.zenviRen;

/** A device vendor the platform can add: its vendor id and display name. */
public class DeviceInfo {
	private int id;
	private String name;

	public DeviceInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
