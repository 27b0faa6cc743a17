package com.teltator.up.info;

import java.io.Serializable;
import java.util.List;

/**
 * One category as the home screen shows it: the server's id, name and score, the installed apps
 * that belong to it, and the background drawable the screens set on it.
 */
public class CateShowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cateId;
	private String cateName;
	private int score;
	private List<AppInfo> followApps;
	private int bkg_source;

	public CateShowInfo(String cateId, String cateName, int score, List<AppInfo> followApps) {
		this.cateId = cateId;
		this.cateName = cateName;
		this.score = score;
		this.followApps = followApps;
	}

	public String getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public int getScore() {
		return score;
	}

	public List<AppInfo> getFollowApps() {
		return followApps;
	}

	public int getBkg_source() {
		return bkg_source;
	}

	public void setBkg_source(int bkg_source) {
		this.bkg_source = bkg_source;
	}
}
