/*
 * The fields stay strings; Utility.IsUpdate parses version as an integer itself.
 */
package com.zenviRen;

/**
 * 版本服务器返回的JSON：版本号、是否强制更新(flag)、更新说明(dis)、下载地址
 */
public class Urlentity {
	public String version;
	public String flag;
	public String dis;
	public String url;
}
