/*
 * Holder for one favourite entry, with the delete control hidden at first.
 */
package com.zenviRen;

public class FavoriteListItem {
	public boolean isSupportPTZ;
	public String deviceId;
	public String route;
	public boolean isShowDelete;
	
	public FavoriteListItem()
	{
		isShowDelete = false;
	}
}
