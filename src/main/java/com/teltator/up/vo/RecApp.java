package com.teltator.up.vo;

import com.teltator.up.util.DataCleanManager;

import java.io.Serializable;

/**
 * An app the server recommends for a category, with its icon and APK addresses.
 */
public class RecApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String packageName;
	private String iconUrl;
	private String apkFileUrl;
	private long apkFileSize;
	/**
	 * 二级分类名称
	 */
	private String scname;
	/**
	 * Never null: a missing list reads as no labels.
	 */
	private String[] labels = new String[0];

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
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getApkFileUrl() {
		return apkFileUrl;
	}
	public void setApkFileUrl(String apkFileUrl) {
		this.apkFileUrl = apkFileUrl;
	}
	public long getApkFileSize() {
		return apkFileSize;
	}
	public void setApkFileSize(long apkFileSize) {
		this.apkFileSize = apkFileSize;
	}
	/**
	 * The APK size as DataCleanManager formats it, such as "5.00MB".
	 */
	public String getViewApkFileSize() {
		return DataCleanManager.getFormatSize(apkFileSize);
	}
	public String getScname() {
		return scname;
	}
	public void setScname(String scname) {
		this.scname = scname;
	}
	public String[] getLabels() {
		return labels;
	}
	public void setLabels(String[] labels) {
		this.labels = labels == null ? new String[0] : labels;
	}
}
