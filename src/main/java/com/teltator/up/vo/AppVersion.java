/*
 * Holds one version record of an app: its version ids and names, its text description and
 * screenshot, its APK download address and size, the owning app and its market listing, an update
 * time and a system requirement. All fields are reached through plain getters and setters, with no
 * checks. current, appCore and status are marked transient, so field-based serializers that honor
 * that modifier leave them out of the record.
 */
package com.teltator.up.vo;

public class AppVersion {

	private long versionId;
	private String versionVal;
	private String versionName;
	private String screenshot;
	private String textDesc;
	private String apkFileUrl;
	/**
	 * Stored as an int, so values above Integer.MAX_VALUE cannot be held.
	 */
	private int apkFileSize;
	private long appId;
	private String appName;
	private String packageName;
	private String marketName;
	private String marketAppUrl;
	private String marketAppNo;
	private long updateTime;
	private String systemRequirement;
    /**
     * These transient fields start at 0 or null whenever an instance is created or rebuilt by such
     * a serializer.
     */
    private transient int current;
    private transient AppCore appCore;
    private transient int status;

	public long getVersionId() {
		return versionId;
	}
	public void setVersionId(long versionId) {
		this.versionId = versionId;
	}
	public String getVersionVal() {
		return versionVal;
	}
	public void setVersionVal(String versionVal) {
		this.versionVal = versionVal;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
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
	public String getMarketName() {
		return marketName;
	}
	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}
	public String getMarketAppNo() {
		return marketAppNo;
	}
	public void setMarketAppNo(String marketAppNo) {
		this.marketAppNo = marketAppNo;
	}
	public String getMarketAppUrl() {
		return marketAppUrl;
	}
	public void setMarketAppUrl(String marketAppUrl) {
		this.marketAppUrl = marketAppUrl;
	}
	public String getApkFileUrl() {
		return apkFileUrl;
	}
	public void setApkFileUrl(String apkFileUrl) {
		this.apkFileUrl = apkFileUrl;
	}
	public int getApkFileSize() {
		return apkFileSize;
	}
	public void setApkFileSize(int apkFileSize) {
		this.apkFileSize = apkFileSize;
	}
	public String getTextDesc() {
		return textDesc;
	}
	public void setTextDesc(String textDesc) {
		this.textDesc = textDesc;
	}
	public String getScreenshot() {
		return screenshot;
	}
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getSystemRequirement() {
		return systemRequirement;
	}
	public void setSystemRequirement(String systemRequirement) {
		this.systemRequirement = systemRequirement;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns null until setAppCore is called.
	 */
	public AppCore getAppCore() {
		return appCore;
	}
	public void setAppCore(AppCore appCore) {
		this.appCore = appCore;
	}
}
