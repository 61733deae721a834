// Stand-in for the video platform SDK (not served by any registry): an account a device is shared with.
package com.Player.Source;

public class TAccepterUser {
	public String sUserId = "";
	public String sPopIdTable = "";
}
