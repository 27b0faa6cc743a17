package com.teltator.up.vo;

/**
 * The server's record of one app: its id, name, package and the category it belongs to.
 */
public class AppCore {

	private long appId;
	private String appName;
	private String packageName;
	private String cateId;

	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
}
