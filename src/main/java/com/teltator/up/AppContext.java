package com.teltator.up;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.teltator.up.api.ApiClient;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.service.FloatWindowService;
import com.teltator.up.vo.AppCategory;
import com.teltator.up.vo.AppCore;
import com.teltator.up.vo.GlobalConfigVo;
import com.teltator.up.vo.RecApp;

import org.apache.commons.httpclient.NameValuePair;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The application: the server's configuration, the installed apps, and the category data that the
 * screens show, kept as files in getFilesDir().
 */
public class AppContext extends Application {

	/** The category map of the last load. */
	public static final String CATE_FILE = "cate_file";
	/** The installed apps of the last load, compared by checkForUpdate. */
	public static final String APP_FILE = "app_file";

	private static AppContext appContext;

	private GlobalConfigVo globalConfig;

	private boolean have_upload;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	public static AppContext getAppContext() {
		return appContext;
	}

	/**
	 * Asks the server for its configuration with this build's versionCode; it stays uninitialised
	 * while the server can't be reached.
	 */
	public void init() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			globalConfig = ApiClient.init(new NameValuePair[] { new NameValuePair("versionCode", String.valueOf(versionCode)) });
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean isInit() {
		return globalConfig != null;
	}

	public GlobalConfigVo getGlobalConfig() {
		return globalConfig;
	}

	/** Installed apps that are not system apps and have a launcher activity. */
	public List<AppInfo> getUnSysApps() {
		return getLauncherApps(false);
	}

	/** Every app that has a launcher activity. */
	public List<AppInfo> getAllApps() {
		return getLauncherApps(true);
	}

	private List<AppInfo> getLauncherApps(boolean withSystem) {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			ApplicationInfo app = info.activityInfo.applicationInfo;
			AppInfo appInfo = new AppInfo(app.loadLabel(pm).toString(), app.packageName, app.loadIcon(pm));
			if ((withSystem || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && !apps.contains(appInfo)) {
				apps.add(appInfo);
			}
		}
		return apps;
	}

	/**
	 * The categories saved by the last load, or a new load from the server when none are saved.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, CateShowInfo> getAppCateShowInfo() {
		Map<String, CateShowInfo> map = (Map<String, CateShowInfo>) readObject(CATE_FILE);
		if (map != null && map.size() > 0) {
			return map;
		}
		return getAppCateShowInfoByApi();
	}

	/**
	 * Builds category id -> CateShowInfo from the server's categories, each with the installed apps
	 * that the server files under it, and saves it with the installed set. Null when the
	 * categories can't be had.
	 */
	public Map<String, CateShowInfo> getAppCateShowInfoByApi() {
		List<AppCategory> cates = ApiClient.getCate(new NameValuePair[0]);
		if (cates == null) {
			return null;
		}
		List<AppInfo> installed = getUnSysApps();
		NameValuePair[] params = new NameValuePair[installed.size()];
		Map<String, AppInfo> byPackage = new HashMap<String, AppInfo>();
		for (int i = 0; i < params.length; i++) {
			params[i] = new NameValuePair("packageName", installed.get(i).getPackageName());
			byPackage.put(installed.get(i).getPackageName(), installed.get(i));
		}
		List<AppCore> cores = ApiClient.sync_app_contents(params);

		HashMap<String, CateShowInfo> map = new HashMap<String, CateShowInfo>();
		for (AppCategory cate : cates) {
			ArrayList<AppInfo> followApps = new ArrayList<AppInfo>();
			for (int i = 0; cores != null && i < cores.size(); i++) {
				AppInfo app = byPackage.get(cores.get(i).getPackageName());
				if (app != null && cate.getCateId().equals(cores.get(i).getCateId())) {
					followApps.add(app);
				}
			}
			map.put(cate.getCateId(), new CateShowInfo(cate.getCateId(), cate.getCateName(), cate.getScore(), followApps));
		}
		saveObject(map, CATE_FILE);
		saveObject(new HashSet<AppInfo>(installed), APP_FILE);
		return map;
	}

	public List<RecApp> getRecAppsByCateId(String cateId) {
		return ApiClient.getRecApps(new NameValuePair[] { new NameValuePair("cateId", cateId) });
	}

	/** The object saved under file in getFilesDir(), or null when there is none or it can't be read. */
	public Object readObject(String file) {
		try {
			ObjectInputStream in = new ObjectInputStream(openFileInput(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public boolean saveObject(Serializable ser, String file) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			try {
				out.writeObject(ser);
				return true;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Whether the floating ball is switched on. */
	public boolean isOpen() {
		return getSharedPreferences("AppInfo", MODE_PRIVATE).getBoolean("isOpen", false);
	}

	/** Saves the switch and has FloatWindowService show or remove the ball to match. */
	public void setOpen(boolean open) {
		getSharedPreferences("AppInfo", MODE_PRIVATE).edit().putBoolean("isOpen", open).commit();
		startService(new Intent(this, FloatWindowService.class));
	}

	public boolean isHave_upload() {
		return have_upload;
	}

	public void setHave_upload(boolean have_upload) {
		this.have_upload = have_upload;
	}
}
