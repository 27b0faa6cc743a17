package com.teltator.up.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.teltator.up.AppContext;
import com.teltator.up.api.ApiClient;
import com.teltator.up.vo.GlobalConfigVo;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends each app's foreground seconds since the last sync to the server, once at start and again
 * every syncDurationInterval seconds of the server's configuration (its default without one). A
 * failed sync leaves the last sync time as it was, so that time is sent again next round.
 */
public class TimeRecService extends Service {

	private static final String LAST_SYNC = "lastDurationSync";

	private Handler handler;

	private final Runnable syncTask = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					syncDurations();
				}
			}.start();
			handler.postDelayed(this, getSyncInterval() * 1000L);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		handler.post(syncTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private int getSyncInterval() {
		GlobalConfigVo config = AppContext.getAppContext().getGlobalConfig();
		return (config != null ? config : new GlobalConfigVo()).getSyncDurationInterval();
	}

	/**
	 * Returns whether the durations are synced; with no app in use nothing needs sending.
	 */
	boolean syncDurations() {
		SharedPreferences shp = getSharedPreferences("AppInfo", MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long last = shp.getLong(LAST_SYNC, now - getSyncInterval() * 1000L);
		UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, UsageStats> e : usm.queryAndAggregateUsageStats(last, now).entrySet()) {
			long seconds = e.getValue().getTotalTimeInForeground() / 1000;
			if (seconds > 0) {
				params.add(new NameValuePair(e.getKey(), String.valueOf(seconds)));
			}
		}
		if (!params.isEmpty() && !ApiClient.sync_app_durations(params.toArray(new NameValuePair[0]))) {
			return false;
		}
		shp.edit().putLong(LAST_SYNC, now).commit();
		return true;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(syncTask);
		super.onDestroy();
	}
}
