/*
 * Shows one app category as a blurred background, a pager of the category's followed apps, and a
 * grid of recommended apps that three tabs switch between. The category arrives in the launching
 * intent, and onCreate builds the views from it. Every onResume reloads category data on a worker
 * thread that posts to mHandler, which rebuilds the pager and grid from the entry for cate_id. A
 * second worker then compares installed non-system apps with a saved set and, when they differ,
 * posts freshly fetched category data through the same handler. Recommendations are fetched on
 * worker threads and copied into the list the grid adapter shares; tapping any grid item opens
 * CateRecActivity with that whole list.
 */
package com.teltator.up.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.AppConfig;
import com.teltator.up.AppContext;
import com.teltator.up.adapter.CateRecGridAdapter;
import com.teltator.up.adapter.LocalCatePagerAdapter;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.ui.view.PageControlView;
import com.teltator.up.util.FastBlur;
import com.teltator.up.vo.RecApp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用类别首屏
 */
@SuppressLint("HandlerLeak")
public class CateActivity extends ActionBarActivity implements
		View.OnClickListener {

	// 大背景
	private View view;
	// 背景图片
	private Bitmap bmp;
	// 分类信息
	private CateShowInfo cateShowInfo;
	// 类别首屏应用
	private ViewPager viewPager;
	/**
	 * Created in onCreate on the main thread; loadCateShowInfo and checkForUpdate post to it from
	 * worker threads, and the lifecycle runs onCreate before the onResume that starts them.
	 */
	private Handler mHandler;
	/**
	 * Latest category data keyed by category id, cleared and refilled by each positive mHandler
	 * message.
	 */
	private HashMap<String, CateShowInfo> map = new HashMap<String, CateShowInfo>();

	// 本地装机应用适配器
	private LocalCatePagerAdapter localAdapter;

	/**
	 * recTabIds, recTextViews and recImageViews are index-aligned: entry i of each belongs to the
	 * same tab, and recTabChange walks all three together.
	 */
	private int[] recTabIds = { R.id.myTab, R.id.friendTab, R.id.hotTab };
	private int[] recTextViews = { R.id.myTextView, R.id.friendTextView,
			R.id.hotTextView };
	private int[] recImageViews = { R.id.myImageView, R.id.friendImageView,
			R.id.hotImageView };
	// 推荐应用列表
	private GridView gridView;
	/**
	 * Shared with the grid adapter and filled in place; the handlers read this field when their
	 * message arrives, so results land in whichever list is current at that moment.
	 */
	private List<RecApp> recApps;
	private CateRecGridAdapter recAdapter;

	private ActionBar mActionBar;
	// 类别ID
	private String cate_id;
	private ImageView logo_scale;
	private ImageView basket, basket2, ray1, ray2, particle1, particle2,
			particle3, particle4;
	private AnimationSet as;
	private RelativeLayout relative_bottom;
	private ViewPager viewpager_layout;
	private AppContext appContext;

	/**
	 * 创建窗口时加载数据
	 * 
	 * @param savedInstanceState
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a CateShowInfo under "cate_show_info"; its category id
		// and background resource drive the rest of the screen.
		cateShowInfo = (CateShowInfo) getIntent().getSerializableExtra(
				"cate_show_info");
		cate_id = cateShowInfo.getCateId();
		// 显示ActionBar
		setActionBar();
		// The layout is inflated after the action bar is configured and before initViews, because
		// findViewById finds these views only once this layout is in place.
		setContentView(R.layout.cate_activity);
		appContext = AppContext.getAppContext();
		// 初始化控件
		initViews();
		basket = (ImageView) findViewById(R.id.basket);

		// view must be assigned before blur, which offsets its drawing by view's left and top.
		view = findViewById(R.id.cate);
		// Decode the category background and blur it; blur keeps only a top-left region a quarter
		// as wide and half as tall as the source.
		bmp = BitmapFactory.decodeResource(getResources(),
				cateShowInfo.getBkg_source());
		bmp = blur(bmp);

		view.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));

		// With followed apps, the placeholder is hidden and the pager pages through them; with
		// none, the placeholder keeps its layout visibility and the pager gets no adapter here.
		if (cateShowInfo.getFollowApps() != null
				&& cateShowInfo.getFollowApps().size() > 0) {
			View blankView = findViewById(R.id.blankblock);
			blankView.setVisibility(View.INVISIBLE);

			viewPager = (ViewPager) findViewById(R.id.viewpager);

			localAdapter = new LocalCatePagerAdapter(getBaseContext(),
					cateShowInfo, basket, basket2, ray1, ray2, particle1,
					particle2, particle3, particle4, logo_scale,
					relative_bottom, viewpager_layout, appContext, this);
			viewPager.setAdapter(localAdapter);
			PageControlView pageControlView = (PageControlView) view
					.findViewById(R.id.pageControl);
			// The page indicator is sized to the adapter's page count and tracks swipes as the
			// pager's page-change listener.
			pageControlView.init(localAdapter.getCount());
			viewPager.setOnPageChangeListener(pageControlView);
		}
		RelativeLayout myTab = (RelativeLayout) findViewById(R.id.myTab);
		RelativeLayout friendTab = (RelativeLayout) findViewById(R.id.friendTab);
		RelativeLayout hotTab = (RelativeLayout) findViewById(R.id.hotTab);

		// All three tabs go through onClick to recTabChange with the tapped view's id.
		myTab.setOnClickListener(this);
		friendTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		// 推荐应用
		gridView = (GridView) findViewById(R.id.recApps);
		// Starts empty; recTabChange below fills it asynchronously for the initial tab.
		recApps = new ArrayList<RecApp>();
		recAdapter = new CateRecGridAdapter(getBaseContext(), recApps,
				gridView, cateShowInfo);
		gridView.setAdapter(recAdapter);
		// 我的推荐
		recTabChange(R.id.myTab);
		// Every item opens the full recommendation list rather than the tapped app; position is
		// not used.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(),
						CateRecActivity.class);
				Bundle bundle = new Bundle();
				// The cast holds because recApps is built as an ArrayList wherever it is assigned
				// in this class, and the list travels in the bundle as a Serializable.
				bundle.putSerializable("cate_rec_app", (ArrayList<RecApp>) recApps);
				intent.putExtras(bundle);
				intent.putExtra("cateshowinfo", cateShowInfo);
				intent.putExtra("ctid", cateShowInfo.getCateId());
				// CATE_BKG and CATE_NAME let CateRecActivity reuse the same background resource
				// and title.
				intent.putExtra("CATE_BKG", cateShowInfo.getBkg_source());
				intent.putExtra("CATE_NAME", getIntent().getStringExtra(
						"CATE_NAME"));
				startActivity(intent);
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A positive what carries a category map from loadCateShowInfo or checkForUpdate;
				// -1 from loadCateShowInfo means the cached data was null or empty.
				if (msg.what > 0) {
					map.clear();
					map.putAll((Map<String, CateShowInfo>) msg.obj);
					// cateLayoutIds, cateIds and bkgs are read at the same index, so cateIds and
					// bkgs must be at least as long as cateLayoutIds; each category present in the
					// map gets its background resource attached.
					for (int i = 0; i < AppConfig.cateLayoutIds.length; i++) {
						if (map.get(AppConfig.cateIds[i]) != null){
							map.get(AppConfig.cateIds[i]).setBkg_source(AppConfig.bkgs[i]);
							// This runs once for each matching category, so a single message
							// rebuilds the screen several times, each time from the entry for
							// cate_id, which is expected to be a key of the delivered map.
							setCateView(map.get(cate_id));
						}
					}
				} else {
					Toast.makeText(CateActivity.this, "获取数据失败,请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}

			// Rebuilds the pager, placeholder, page indicator and recommendation grid from a
			// refreshed CateShowInfo, hiding the basket and logo_scale images first.
			public void setCateView(CateShowInfo cateShowInfo) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.layout.cate_activity);
				basket.setVisibility(View.INVISIBLE);
				logo_scale.setVisibility(View.INVISIBLE);
				// An adapter is set unconditionally so the pager drops what it showed before; the
				// branch further down replaces it again when followed apps exist.
				localAdapter = new LocalCatePagerAdapter(getBaseContext(),
						cateShowInfo, basket, basket2, ray1, ray2, particle1,
						particle2, particle3, particle4, logo_scale,
						relative_bottom, viewpager_layout, appContext,
						CateActivity.this);
				if (localAdapter != null && viewPager != null) {
					viewPager.setAdapter(localAdapter);
				}
				// Missing or empty followed apps show the placeholder; otherwise it is hidden and
				// the indicator is re-initialised for the new page count.
				if (cateShowInfo.getFollowApps()==null
						|| cateShowInfo.getFollowApps().size() == 0) {
					View blankView = findViewById(R.id.blankblock);
					blankView.setVisibility(View.VISIBLE);
				}
				if (cateShowInfo.getFollowApps() != null
						&& cateShowInfo.getFollowApps().size() > 0) {
					View blankView = findViewById(R.id.blankblock);
					blankView.setVisibility(View.INVISIBLE);
					localAdapter = new LocalCatePagerAdapter(getBaseContext(),
							cateShowInfo, basket, basket2, ray1, ray2,
							particle1, particle2, particle3, particle4,
							logo_scale, relative_bottom, viewpager_layout,
							appContext, CateActivity.this);
					viewPager.setAdapter(localAdapter);
					PageControlView pageControlView = (PageControlView) view
							.findViewById(R.id.pageControl);
					pageControlView.init(localAdapter.getCount());
					viewPager.setOnPageChangeListener(pageControlView);
				}

				// 推荐应用
				recApps = new ArrayList<RecApp>();
				// A new list and adapter replace the old pair; the recTabChange handler reads both
				// fields when its result arrives, so it fills this new list.
				recAdapter = new CateRecGridAdapter(getBaseContext(), recApps,
						gridView, cateShowInfo);
				gridView.setAdapter(recAdapter);
				// 我的推荐
				recTabChange(R.id.myTab);
				// This listener forwards the refreshed cateShowInfo parameter, while recTabChange
				// above fetched using the cateShowInfo field taken from the intent.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getBaseContext(),
								CateRecActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("cate_rec_app",
								(ArrayList<RecApp>) recApps);
						intent.putExtras(bundle);
						intent.putExtra("cateshowinfo", cateShowInfo);
						intent.putExtra("ctid", cateShowInfo.getCateId());
						intent.putExtra("CATE_BKG",
								cateShowInfo.getBkg_source());
						intent.putExtra("CATE_NAME", getIntent()
								.getStringExtra("CATE_NAME"));
						startActivity(intent);
					}
				});
				// When layout is found, its children are cleared and only the pager is added back.
				if (layout != null) {
					layout.removeAllViews();
					layout.addView(viewPager);
				}

			}

		};
		if(!netState(this)){
		   Toast.makeText(this, "获取数据失败，请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}

	private void initViews() {
		view = findViewById(R.id.cate);
		basket = (ImageView) findViewById(R.id.basket);
		basket2 = (ImageView) findViewById(R.id.basket2);
		ray1 = (ImageView) findViewById(R.id.ray1);
		ray2 = (ImageView) findViewById(R.id.ray2);
		particle1 = (ImageView) findViewById(R.id.particle1);
		particle2 = (ImageView) findViewById(R.id.particle2);
		particle3 = (ImageView) findViewById(R.id.particle3);
		particle4 = (ImageView) findViewById(R.id.particle4);
		logo_scale = (ImageView) findViewById(R.id.logo_scale);
		relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		viewpager_layout = (ViewPager) findViewById(R.id.viewpager);
		// viewPager and viewpager_layout refer to the same pager view, so an adapter attached
		// through either field affects one widget.
		viewPager = viewpager_layout;

	}

	@Override
	protected void onResume() {
		// 每次进入界面时重新加载分类信息
		super.onResume();
		// Runs on every resume, including right after onCreate, so returning to the screen reloads
		// category data.
		loadCateShowInfo();
		MobclickAgent.onResume(this);
	}

	/**
	 * Public rebuild of the pager and page indicator from the given CateShowInfo, like setCateView
	 * but leaving the placeholder and recommendation grid untouched.
	 */
	public void setCateView_viewpager(CateShowInfo cateShowInfo) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.layout.cate_activity);
		localAdapter = new LocalCatePagerAdapter(getBaseContext(), cateShowInfo,
				basket, basket2, ray1, ray2, particle1, particle2, particle3,
				particle4, logo_scale, relative_bottom, viewpager_layout,
				appContext, CateActivity.this);
		if (localAdapter != null && viewPager != null) {
			viewPager.setAdapter(localAdapter);
		}
		basket.setVisibility(View.INVISIBLE);
		logo_scale.setVisibility(View.INVISIBLE);

		// The second adapter replaces the first only when followed apps exist, and only then is
		// the indicator re-sized and attached.
		if (cateShowInfo.getFollowApps() != null
				&& cateShowInfo.getFollowApps().size() > 0) {
			localAdapter = new LocalCatePagerAdapter(getBaseContext(),
					cateShowInfo, basket, basket2, ray1, ray2, particle1,
					particle2, particle3, particle4, logo_scale,
					relative_bottom, viewpager_layout, appContext,
					CateActivity.this);
			viewPager.setAdapter(localAdapter);
			PageControlView pageControlView = (PageControlView) view
					.findViewById(R.id.pageControl);
			pageControlView.init(localAdapter.getCount());
			viewPager.setOnPageChangeListener(pageControlView);
		}
		if (layout != null) {
			layout.removeAllViews();
			layout.addView(viewPager);
		}

	}

	public void loadCateShowInfo() {
		// 后台加载分类信息，通过handler更新界面
		new Thread() {
			public void run() {
				// If the application context is not yet initialised, the reference is replaced by
				// this activity's Application and initialised before data is read.
				if (!appContext.isInit()) {
					appContext = (AppContext) getApplication();
					appContext.init();
				}
				Message msg = new Message();
				Map<String, CateShowInfo> datas = appContext
						.getAppCateShowInfo();
				// Non-empty cached data is sent as what=1; null or empty data sends -1, which
				// makes the handler show a network-error toast.
				if (datas != null && datas.size() > 0) {
					msg.what = 1;
					msg.obj = datas;
				} else {
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
				// The install-change check starts only after the cached result has been posted, so
				// any data it posts is queued behind that message and overwrites it.
				new Thread(new Runnable() {
					public void run() {
						checkForUpdate();
					}
				}).start();
			}
		}.start();
	}

	/**
	 * Refreshes category data from the API when the installed non-system apps differ from the set
	 * stored under "app_file"; when nothing is stored, nothing happens.
	 */
	private void checkForUpdate() {
		Set<AppInfo> nowSet = new HashSet<AppInfo>();
		// 当前已安装应用集
		nowSet.addAll(appContext.getUnSysApps());
		// 上次保存应用集
		Set<AppInfo> lastSet = (Set<AppInfo>) appContext.readObject("app_file");
		if (lastSet != null) {
			// A union larger than either set means apps were added or removed: for example, now
			// {A,B} and saved {A,C} give a union of 3, which differs from 2; the comparison
			// depends on AppInfo's equals and hashCode.
			Set<AppInfo> allSet = new HashSet<AppInfo>();
			allSet.addAll(nowSet);
			allSet.addAll(lastSet);
			// 如果有变动
			if (allSet.size() != nowSet.size()
					|| allSet.size() != lastSet.size()) {
				Message msg = new Message();
				Map<String, CateShowInfo> datas = appContext
						.getAppCateShowInfoByApi();
				// Only non-empty API data is posted, as what=1; a null or empty result leaves the
				// screen as it is.
				if (datas != null && datas.size() > 0) {
					msg = mHandler.obtainMessage(1, datas);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * list is unavailable; onCreate uses it only for a warning toast and still loads data.
	 */
	public static boolean netState(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			NetworkInfo[] infos = conMan.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo info : infos) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows an up arrow without the home icon and titles the bar with the CATE_NAME extra.
	 */
	private void setActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(this.getIntent().getStringExtra("CATE_NAME"));
	}

	/**
	 * 获取模糊化的滤镜图片
	 * 
	 * @param bkg
	 * @return
	 */
	private Bitmap blur(Bitmap bkg) {
		float scaleFactor = 1;
		float radius = 15;
		int width;
		int height;

		width = bkg.getWidth();
		height = bkg.getHeight();
		// With scaleFactor 1 the source is drawn unscaled, so the overlay keeps only its top-left
		// region; for example 1080x1920 gives 270x960, which FastBlur then blurs with radius 15.
		Bitmap overlay = Bitmap.createBitmap(
				width / 4, height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifts drawing by view's left and top, so view must already be assigned when blur is
		// called.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / 
				scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return overlay;
	}

	/**
	 * The up arrow finishes the activity; the event still goes to the superclass afterwards.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		recTabChange(id);
	}

	/**
	 * Highlights the tab whose id matches, with green text and a visible indicator, and dims the
	 * others; the matched tab starts a fetch that uses only the category id, so every tab loads
	 * the same data. An id that matches no tab dims all three and fetches nothing.
	 */
	private void recTabChange(int id) {
		for (int i = 0; i < 3; i++) {
			TextView recText = (TextView) findViewById(recTextViews[i]);
			ImageView recImage = (ImageView) findViewById(recImageViews[i]);
			if (recTabIds[i] == id) {
				recText.setTextColor(getResources().getColor(R.color.green));
				recImage.setVisibility(View.VISIBLE);
				// Created on the calling UI thread, so delivery runs there; a positive what
				// replaces the shared list's contents in place and refreshes the grid, while -1
				// keeps the current items.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what > 0) {
							recApps.clear();
							recApps.addAll((List<RecApp>) msg.obj);
							recAdapter.notifyDataSetChanged();
						}
					}

				};
				getRecApps(handler, cateShowInfo.getCateId());
			} else {
				recText.setTextColor(getResources().getColor(R.color.white));
				recImage.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Loads recommendations for cateId off the main thread and posts them with what set to the
	 * list size, or -1 when the result is null or empty.
	 */
	private void getRecApps(final Handler handler, final String cateId) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				List<RecApp> datas = appContext.getRecAppsByCateId(cateId);
				if (datas != null && datas.size() > 0) {
					msg.what = datas.size();
					msg.obj = datas;
				} else {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// logo_scale is hidden at each of pause, stop and destroy.
		logo_scale.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		logo_scale.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logo_scale.setVisibility(View.INVISIBLE);
	}
}
