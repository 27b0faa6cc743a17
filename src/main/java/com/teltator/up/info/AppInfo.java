package com.teltator.up.info;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An installed app: its label, package and icon. Two AppInfo are equal when their package names
 * are; the icon is not serialized.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String packageName;
	private transient Drawable appIcon;

	public AppInfo(String appName, String packageName, Drawable appIcon) {
		this.appName = appName;
		this.packageName = packageName;
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AppInfo && packageName.equals(((AppInfo) o).packageName);
	}

	@Override
	public int hashCode() {
		return packageName.hashCode();
	}
}
