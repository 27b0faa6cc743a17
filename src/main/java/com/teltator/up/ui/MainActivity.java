/*
 * Shows the home screen of category tiles. Each onResume loads a map from category id to
 * CateShowInfo on a background thread and posts it to mHandler. On the main thread the handler
 * fills each configured tile through setCateView, or shows the refresh image when nothing loaded.
 * After each load a second thread compares the installed non-system apps with the saved set and,
 * on any difference, posts a fresh map through the same handler. onCreate also sends a first
 * launch to SplashActivity, starts two services and lets a downward fling close the screen, while
 * the options menu reads the stored map and toggles the floating-ball flag kept in AppContext.
 */
package com.teltator.up.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.AppConfig;
import com.teltator.up.AppContext;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.listener.ImageTouchListener;
import com.teltator.up.service.FloatWindowService;
import com.teltator.up.service.TimeRecService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MainActivity extends ActionBarActivity {
	private GestureDetector mGestureDetector;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private AppContext appContext;
	// Local copy of the floating-ball flag: read from AppContext in onCreate, flipped by the
	// switch menu item and written back there.
	private boolean open;
	private PackageManager pm;
	private ImageView refresh;
	// Last category map received by mHandler, keyed by category id; it is cleared and refilled on
	// each successful load and read by the menu actions, so it stays empty until the first load
	// arrives.
	private HashMap<String, CateShowInfo> map = new HashMap<String, CateShowInfo>();
	// Creation time in milliseconds, used only to log the time from onCreate until each data load
	// reaches the handler.
	private long cur;	
	
	/**
	 * home键广播接收者
	 */
	HomeKeyEventBroadCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();

		cur = System.currentTimeMillis();
		// 引导页

		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences shp = getSharedPreferences("AppInfo", MODE_PRIVATE);

				// The default of true makes a missing key count as a first start, and the key is
				// cleared only on that path, so the splash screen is shown once.
				boolean b = shp.getBoolean("isFirstStart", true);
				
				if (b) {

					Intent intent = new Intent(getBaseContext(), SplashActivity.class);
					MainActivity.this.startActivity(intent);

					shp.edit().putBoolean("isFirstStart", false).commit();

					// Finishing right after starting the splash screen keeps this screen from
					// staying under it in the back stack.
					MainActivity.this.finish();
				}

			}

		}).start();


		/**
		 * 监听关闭系统对话框的广播（home键、最近应用键）
		 */
		receiver = new HomeKeyEventBroadCastReceiver();
		// Unregistered in onDestroy; the receiver only logs home and recent-apps presses.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.icon_menu);
		actionBar.setDisplayShowHomeEnabled(false);

		// 自定义actionbar视图

		View customView = LayoutInflater.from(this).inflate(R.layout.activity_customview, new LinearLayout(this), false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customView);

		customView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.startActivity(new Intent(MainActivity.this, MyFragmentActivity.class));

			}
		});


		appContext = AppContext.getAppContext();
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		pm = getPackageManager();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what is 1 for data from loadCateShowInfo or checkForUpdate and -1 when
				// loadCateShowInfo found nothing; the cast of obj relies on those senders always
				// putting a category map there.
				if (msg.what > 0) {
					if (refresh != null) {
						refresh.setVisibility(View.INVISIBLE);
					}
					
					map.clear();
					map.putAll((Map<String, CateShowInfo>) msg.obj);
					// cateLayoutIds, cateIds and bkgs are read in parallel, so index i ties one
					// tile layout to one category id and its background; a category missing from
					// the map leaves its tile as it was.
					for (int i = 0; i < AppConfig.cateLayoutIds.length; i++) {
						final int index = i;
						if (map.get(AppConfig.cateIds[i]) != null) {
							
							// 设置分类对应的背景
							
							map.get(AppConfig.cateIds[i]).setBkg_source(AppConfig.bkgs[i]);
							
							setCateView(map.get(AppConfig.cateIds[i]), index);
						}
					}

					// 单独处理 10000005 分类
					if (map.get("10000005") != null) {
						// The tools category has no tile of its own, but its entry still gets a
						// background, bkgs[5], before the menu hands it to other screens.
						map.get("10000005").setBkg_source(AppConfig.bkgs[5]);
					}
					
					long time = System.currentTimeMillis() - cur;
					System.out.println("数据加载 : " + time + "ms");
				} else {

					if (refresh != null) {
						refresh.setVisibility(View.VISIBLE);
					}

				}

			}
		};
		
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			public boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
				boolean result = false;
				// Only a downward fling of more than 200 pixels in raw screen coordinates closes
				// the screen with the slide-up animation; e.g. from y=300 to y=550 (250) closes,
				// while to y=450 (150) falls through to the default handling.
				if (e2.getRawY() - e1.getRawY() > 200) {
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
					finish();
					result = true;

				} else {
					result = super.onFling(e1, e2, velocityX, velocityY);
				}
				return result;
			}

		});
		
		
		// 悬浮框权限判断
		open = appContext.isOpen();
		// Both services are started off the main thread on each onCreate; startService on a
		// service that is already running delivers another start request rather than a second
		// instance.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		    	Intent i = new Intent(getBaseContext(), TimeRecService.class);
				getBaseContext().startService(i);	
				
				Intent intent = new Intent(MainActivity.this,FloatWindowService.class);
				MainActivity.this.startService(intent);
			}
		}).start();
	}

	private void initViews() {
		refresh = (ImageView) findViewById(R.id.main_act_refresh);
	}

	// Starts this activity again as a launcher-style entry with FLAG_ACTIVITY_NEW_TASK, which
	// startActivity from the base context requires.
	public void refresh(View v) {

		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		getBaseContext().startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the tiles each time the user returns from another
		// screen.
		loadCateShowInfo();
		/**友盟统计分析*/
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on empty areas go to the fling detector here; tiles forward their own touches in
		// setCateView.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	// Binds one category to the tile at index: a click opens CateActivity with the CateShowInfo
	// plus the name and id at the same index, touches also reach the fling detector, and a newly
	// inflated item view with name, score and up to five app icons replaces the tile's children.
	public void setCateView(final CateShowInfo cateShowInfo, final int index) {

		// 取到分类对应的LinearLayout
		LinearLayout layout = (LinearLayout) this.findViewById(AppConfig.cateLayoutIds[index]);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), CateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cate_show_info", cateShowInfo);
				intent.putExtra("CATE_NAME", AppConfig.cateNames[index]);
				intent.putExtra("cate_id", AppConfig.cateIds[index]);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		layout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the tile's click listener still
				// fires.
				return false;
			}
		});

		View view = mInflater.inflate(R.layout.activity_main_item, null);
		TextView textView = (TextView) view.findViewById(R.id.cate_text);
		textView.setText(cateShowInfo.getCateName());

		ImageView grade1 = (ImageView) view.findViewById(R.id.cate_grade1);
		ImageView grade2 = (ImageView) view.findViewById(R.id.cate_grade2);
		ImageView grade3 = (ImageView) view.findViewById(R.id.cate_grade3);
		ImageView grade4 = (ImageView) view.findViewById(R.id.cate_grade4);
		ImageView grade5 = (ImageView) view.findViewById(R.id.cate_grade5);

		// The five grade images act as stars: image n gets its grade drawable when score > n-1, so
		// a score of 3 lights images 1 to 3 and blanks 4 and 5; zero or less blanks all five, and
		// above 5 lights all five.
		int score = cateShowInfo.getScore();
		if (score > 0) {
			grade1.setBackgroundResource(R.drawable.grade_01);
		} else {
			grade1.setBackgroundResource(R.drawable.grade_none);
		}

		if (score > 1) {
			grade2.setBackgroundResource(R.drawable.grade_02);
		} else {
			grade2.setBackgroundResource(R.drawable.grade_none);
		}

		if (score > 2) {
			grade3.setBackgroundResource(R.drawable.grade_03);
		} else {
			grade3.setBackgroundResource(R.drawable.grade_none);
		}

		if (score > 3) {
			grade4.setBackgroundResource(R.drawable.grade_04);
		} else {

			grade4.setBackgroundResource(R.drawable.grade_none);
		}

		if (score > 4) {
			grade5.setBackgroundResource(R.drawable.grade_05);
		} else {
			grade5.setBackgroundResource(R.drawable.grade_none);
		}

		final List<AppInfo> list = cateShowInfo.getFollowApps();
		if (list != null && list.size() > 0) {

			// 去重
			for (int k = 0; k < list.size() - 1; k++) {
				// Duplicates by package name are removed keeping the first occurrence; j walks
				// down from the end so a removal never shifts an index still to be visited, e.g.
				// [a,b,a,c,b] becomes [a,b,c].
				for (int j = list.size() - 1; j > k; j--) {
					if (list.get(j).getPackageName().equals(list.get(k).getPackageName())) {
						list.remove(j);
					}
				}
			}

			ImageView cate_img = (ImageView) view.findViewById(R.id.cate_img);

			try {
				// Icons are looked up by package name; if a listed package is not installed,
				// NameNotFoundException skips every later icon and, when it is the first, the
				// click and touch listeners as well.
				cate_img.setImageDrawable(pm.getApplicationIcon(list.get(0).getPackageName()));

				cate_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The launch intent is resolved at click time, and a package with no
						// launchable activity gives null, so the click does nothing.
						Intent LaunchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(list.get(0).getPackageName());
						if (LaunchIntent != null) {
							startActivity(LaunchIntent);
						}
					}
				});

				cate_img.setOnTouchListener(new ImageTouchListener());

				// Icons two to five are only displayed; only the first icon opens its app.
				if (list.size() > 1) {
					ImageView cate_img1 = (ImageView) view.findViewById(R.id.cate_img1);
					cate_img1.setImageDrawable(pm.getApplicationIcon(list.get(1).getPackageName()));
				}

				if (list.size() > 2) {
					ImageView cate_img2 = (ImageView) view.findViewById(R.id.cate_img2);
					cate_img2.setImageDrawable(pm.getApplicationIcon(list.get(2).getPackageName()));
				}

				if (list.size() > 3) {
					ImageView cate_img3 = (ImageView) view.findViewById(R.id.cate_img3);
					cate_img3.setImageDrawable(pm.getApplicationIcon(list.get(3).getPackageName()));
				}

				if (list.size() > 4) {
					ImageView cate_img4 = (ImageView) view.findViewById(R.id.cate_img4);
					cate_img4.setImageDrawable(pm.getApplicationIcon(list.get(4).getPackageName()));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		// Clearing the old children first keeps repeated loads from stacking item views in the
		// same tile.
		layout.removeAllViews();
		layout.addView(view);

	}

	@Override
	protected void onPause() {
		super.onPause();
		/**友盟统计分析*/
		MobclickAgent.onPause(this);
	}

	private void loadCateShowInfo() {
		new Thread() {
			@Override
			public void run() {

				// The application context is initialised on this worker thread, before any of its
				// data is read.
				if (!appContext.isInit()) {
					appContext = (AppContext) getApplication();
					appContext.init();
				}

				Message msg = new Message();

				Map<String, CateShowInfo> datas = appContext.getAppCateShowInfo();

				if (datas != null && datas.size() > 0) {
					msg.what = 1;
					msg.obj = datas;
				} else {
					msg.what = -1;
				}
				// Results go through mHandler so views are touched only on the main thread; the
				// update check starts only after this first result is posted.
				mHandler.sendMessage(msg);

				// 开一个新线程去检测应用信息版本

				new Thread(new Runnable() {

					@Override
					public void run() {
						checkForUpdate();
					}
				}).start();

			}
		}.start();

	}

	// Compares the non-system apps now installed with the set saved under app_file: the union
	// grows beyond one side exactly when an app was added or removed, e.g. now {a,b,c} and last
	// {a,b} give a union of 3, which differs from 2. Only then is the map fetched again through
	// getAppCateShowInfoByApi and posted as a what=1 message; with no saved set nothing happens.
	// Equality rests on AppInfo's equals and hashCode.
	protected void checkForUpdate() {
		Set<AppInfo> nowSet = new HashSet<AppInfo>();
		nowSet.addAll(appContext.getUnSysApps());
		// 与原来的应用文件对比
		Set<AppInfo> lastSet = (Set<AppInfo>) appContext.readObject("app_file");

		if (lastSet != null) {
			Set<AppInfo> allSet = new HashSet<AppInfo>();
			allSet.addAll(nowSet);
			allSet.addAll(lastSet);
			if (allSet.size() != nowSet.size() || allSet.size() != lastSet.size()) {
				// 应用有变化，重新加载
				Message msg = new Message();
				Map<String, CateShowInfo> datas = appContext.getAppCateShowInfoByApi();

				if (datas != null && datas.size() > 0) {

					msg = mHandler.obtainMessage(1, datas);
					mHandler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * ************************************************** actionBar 部分的代码
	 ***************************************************
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The switch icon is set to closed when the version name is V5 or V6 and the op check
		// returns true, then set to open whenever AppContext's flag is on, so the flag decides
		// when both apply.
		String isMiui = getSystemProperty();
		if((isMiui.equals("V6") || isMiui.equals("V5")) && isMiuiFloatWindowOpAllowed(getBaseContext())){
			menu.getItem(0).setIcon(R.drawable.switchclose);
		}
		if (appContext.isOpen()) {
			menu.getItem(0).setIcon(R.drawable.switchopen);
		}
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// 如果是工具分类
		if (id == R.id.aciton_tools) {

			// Menu actions depend on map, so before the first load the tools and search items do
			// nothing.
			if (map.get("10000005") != null) {
				Intent intent = new Intent(getBaseContext(), CateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cate_show_info", map.get("10000005"));
				intent.putExtras(bundle);
				// The tools category's display name is the last entry of cateNames.
				intent.putExtra("CATE_NAME", AppConfig.cateNames[AppConfig.cateNames.length - 1]);
				startActivity(intent);
			}

		} else if (id == R.id.action_switch) {
			String isMiui = getSystemProperty();
			// On V5 or V6 with a true op check the toggle is refused: a toast points to the
			// permission setting, the icon shows closed and the flag stays unchanged.
			if((isMiui.equals("V6") || isMiui.equals("V5")) 
					&& isMiuiFloatWindowOpAllowed(getBaseContext())){
				Toast.makeText(appContext, "请您在'设置'-'其他应用管理'-'顶格'-'权限管理'中打开悬浮窗权限", Toast.LENGTH_LONG).show();				
				item.setIcon(R.drawable.switchclose);				
				return false;
			}
			// The flipped flag is written to AppContext, where onCreate and onCreateOptionsMenu
			// read it back.
			open = open ? false : true;
			AppContext.getAppContext().setOpen(open);
			System.out.println("mainActivity:" + open);
			if (!open) {
				// 不允许权限
				item.setIcon(R.drawable.switchclose);
				Toast.makeText(appContext, "您已关闭桌面浮层小球快捷功能", Toast.LENGTH_SHORT).show();

			} else {
				// 允许
				item.setIcon(R.drawable.switchopen);
				Toast.makeText(appContext, "您已开启桌面浮层小球快捷功能", Toast.LENGTH_SHORT).show();
			}
		}

		else if (id == R.id.action_seek) {
			if (map.get("10000005") != null) {
				Intent intent = new Intent(getBaseContext(), SeekActivity.class);
				Bundle bundle = new Bundle();
				// SeekActivity gets the whole category map plus the tools entry under a separate
				// key.
				bundle.putSerializable("cate_show_info", map);
				bundle.putSerializable("blur", map.get("10000005"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@TargetApi(19)
	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
	    if (Build.VERSION.SDK_INT >= 19) {
	    	Integer status = checkOp(context, 24);	//AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24;
	    	System.out.println(status);
	        return status > 0;
	    } else {
	        return ((context.getApplicationInfo().flags & 134217728) == 1);
	    }
	}
	
	// Runs getprop for the UI version name property and returns the first line of its output, or
	// an empty string when the command cannot run; readLine gives null when the command prints
	// nothing.
	public static String getSystemProperty() {
		BufferedReader reader = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024); 
			return reader.readLine();
		} catch (IOException e) {
			System.out.println(e);
		} finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
		return "";
	}
	
	@TargetApi(19)
	public static Integer checkOp(Context context, int op) {
		final int version = android.os.Build.VERSION.SDK_INT; 
		if (version >= 19) {
			Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
	        Class c = manager.getClass();
	        try {
	        	@SuppressWarnings("rawtypes")
				Class[] cArg = new Class[3];
	            cArg[0] = Integer.TYPE;
	            cArg[1] = Integer.TYPE;
	            cArg[2] = String.class;
	            Method lMethod = c.getDeclaredMethod("checkOp", cArg);
	            return (Integer) lMethod.invoke(manager, op, Binder.getCallingUid(),context.getPackageName());
	        } catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }
		} else {
			System.out.println("Below API 19 cannot invoke!");
		}
		return -1;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播注册
		this.unregisterReceiver(receiver);
	}

	/**
	 * 广播接收者，用以监听home键和最近应用键
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// The reason extra tells the keys apart: homekey and recentapps are logged, and
				// any other or missing reason is ignored.
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {

					if (reason.equals(SYSTEM_HOME_KEY)) {
						Log.e("jason", "单机home键");
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						Log.e("jason", "长按home键");
					}

				}

			}

		}

	}

}
