/*
 * Carries the result of an update check: a state code, a version, a download URL and a change log.
 */
package com.zenviRen;

/***
 * 更新软件的信息实体类
 *
 */
public class UpdateInfo {
	
	public static final int CONNECT_FAIL = -100;
	public static final int NEED_UPDATE = -200;
	public static final int LATEST_VERSTION = -300;
	
	public int State;//状态(连接失败 -100, 需要更新 -200, 最新版本 -300)
	public int Version;//版本号
	public String Url;//新版本URL
	public String Log;//要更新的日志
	
	public UpdateInfo() {
		// These defaults read as a connection failure until a check fills the fields in.
		State = CONNECT_FAIL;
		Url = null;
		Version = -100000;
		Log = "";
	}

}
