package com.zenviRen;

/**
 * 版本服务器返回的JSON：版本号、是否强制更新(flag)、更新说明(dis)、下载地址
 */
public class Urlentity {
	public String version;
	public String flag;
	public String dis;
	public String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
