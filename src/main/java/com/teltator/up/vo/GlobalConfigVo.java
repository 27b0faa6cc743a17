/*
 * Serializable settings shared across the app: the root directories for its data areas, the
 * signed-in user's id, a new-version flag with its update url, and the timings for data sync.
 * Fields start at the defaults shown: no new version, an empty url, a one-hour sync interval, a
 * one-day expiry, three retries and a one-hour retry interval. The directory fields stay null
 * until set.
 */
package com.teltator.up.vo;

import java.io.Serializable;

public class GlobalConfigVo implements Serializable {

    /**
     * The two values hasNewVer is compared against; NO_NEW_VERSION is its initial value.
     */
    public final static int NO_NEW_VERSION = 0;
    public final static int NEW_VERSION = 1;

 
	/**
	 * A fixed id, so serialized copies still load after compatible edits to the class; changing it
	 * makes old copies fail to deserialize.
	 */
	private static final long serialVersionUID = -960783696847485869L;
	/**
	 * Left at 0 until setUserId is called.
	 */
	private long userId;
	/**
	 * 
	 * 软件数据的根目录
	 * 
	 */
	private String appRoot;
    /**
	 * 
	 * 当前帐号对应数据的根目录
	 * 
	 */
    private String userRoot;
    /**
	 * 
	 * 记录信息的根目录
	 * 
	 */
    private String recordRoot;
    /**
	 * 
	 * 统计信息的根目录
	 * 
	 */
    private String statRoot;
    /**
	 * 
	 * 应用自动推荐的根目录
     * 
	 */
    private String recommendRoot;
	/**
	 * 
	 * 是否有新版本
	 * 
	 */
	private int hasNewVer = NO_NEW_VERSION;
    /**
	 * 
	 * 更新地址的url
	 * 
	 */
	private String newVerUrl = "";
    /**
	 * 
	 * 当前帐号的账号数据信息存放的目录
	 * 
	 */
	private String accountRoot;
    /**
	 * 
	 * 资源根目录
	 * 
	 */
	private String resRoot;


    /**
	 * 
	 * 同步数据的间隔时间，默认配置1小时
	 * 
	 */
	private int syncDurationInterval = 3600;
    /**
	 * 
	 * 同步数据的过期时间，默认配置1天
	 * 
	 */
	private int syncDurationExpired = 86400;
    /**
	 * 
	 * 同步失败时的重试次数，默认配置3次
	 * 
	 */
	private int syncDurationRetryTimes = 3;
    /**
	 * 
	 * 如果同步失败，重试的间隔时间，默认配置1小时
	 * 
	 */
	private int syncDurationRetryInterval = 3600;


	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getAppRoot() {
		return appRoot;
	}
	public void setAppRoot(String appRoot) {
		this.appRoot = appRoot;
	}
    public String getUserRoot() {
		return userRoot;
	}
	public void setUserRoot(String userRoot) {
		this.userRoot = userRoot;
	}
    public String getRecordRoot() {
		return recordRoot;
	}
	public void setRecordRoot(String recordRoot) {
		this.recordRoot = recordRoot;
	}
    public String getStatRoot() {
		return statRoot;
	}
	public void setStatRoot(String statRoot) {
		this.statRoot = statRoot;
	}
    public String getRecommendRoot() {
		return recommendRoot;
	}
	public void setRecommendRoot(String recommendRoot) {
		this.recommendRoot = recommendRoot;
	}
	public int getHasNewVer() {
		return hasNewVer;
	}
	/**
	 * Accepts any int; nothing checks it against NEW_VERSION or NO_NEW_VERSION.
	 */
	public void setHasNewVer(int hasNewVer) {
		this.hasNewVer = hasNewVer;
	}
	/**
	 * Starts as an empty string rather than null, so callers can read it before any url is set.
	 */
	public String getNewVerUrl() {
		return newVerUrl;
	}
	public void setNewVerUrl(String newVerUrl) {
		this.newVerUrl = newVerUrl;
	}
    public String getAccountRoot() {
		return accountRoot;
	}
	public void setAccountRoot(String accountRoot) {
		this.accountRoot = accountRoot;
	}
    public String getResRoot() {
		return resRoot;
	}
	public void setResRoot(String resRoot) {
		this.resRoot = resRoot;
	}


    /**
     * The time defaults are in seconds: 3600 = 60 × 60 (one hour) and 86400 = 24 × 3600 (one day).
     */
    public int getSyncDurationInterval() {
		return syncDurationInterval;
	}
	public void setSyncDurationInterval(int syncDurationInterval) {
		this.syncDurationInterval = syncDurationInterval;
	}
    public int getSyncDurationExpired() {
		return syncDurationExpired;
	}
	public void setSyncDurationExpired(int syncDurationExpired) {
		this.syncDurationExpired = syncDurationExpired;
	}
    /**
     * A count of attempts, not a duration, despite the SyncDuration prefix it shares with the time
     * settings.
     */
    public int getSyncDurationRetryTimes() {
		return syncDurationRetryTimes;
	}
	public void setSyncDurationRetryTimes(int syncDurationRetryTimes) {
		this.syncDurationRetryTimes = syncDurationRetryTimes;
	}
    public int getSyncDurationRetryInterval() {
		return syncDurationRetryInterval;
	}
	/**
	 * Like the other setters, it stores the value without a range check, so zero or negative
	 * values are kept as given.
	 */
	public void setSyncDurationRetryInterval(int syncDurationRetryInterval) {
		this.syncDurationRetryInterval = syncDurationRetryInterval;
	}

}
