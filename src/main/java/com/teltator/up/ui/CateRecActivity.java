/*
 * Shows a full list of recommended apps for one category over a blurred copy of that category's
 * background. The CateShowInfo, background resource, title and the app list itself all come from
 * intent extras that CateActivity sets. A worker thread reads the list and posts it to a handler,
 * which copies it into the list the adapter shares.
 */
package com.teltator.up.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.adapter.CateRecListAdapter;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.util.FastBlur;
import com.teltator.up.vo.RecApp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CateRecActivity extends ActionBarActivity {
	// 背景图片
	private Bitmap bmp;
	// 背景层
	private View view;
	// 顶栏
	private ActionBar mActionBar;
	// 分类信息
	private CateShowInfo cateShowInfo;
	// 列表视图
	private ListView listView;
	// 列表适配器
	private CateRecListAdapter adapter;
	// 推荐应用
	private List<RecApp> recApps;

	private AppContext appContext;
	
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and action bar are set up before findViewById and blur, which read this
		// layout's views.
		setContentView(R.layout.cate_recpage);
		setActionBar();
		appContext = AppContext.getAppContext();
		cateShowInfo = (CateShowInfo) getIntent().getSerializableExtra("cateshowinfo");
		view = findViewById(R.id.cate_recpage);
		listView = (ListView) findViewById(R.id.cate_rec_listview);
		// Uses btn_money when CATE_BKG is absent, and decodes btn_money again if the first decode
		// returns null.
		bmp = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("CATE_BKG",R.drawable.btn_money));
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_money);
		}
		bmp = blur(bmp);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
		recApps = new ArrayList<RecApp>();
		// The adapter keeps this list; the handler refills it in place and notifies, so the
		// reference is never replaced.
		adapter = new CateRecListAdapter(this, recApps, cateShowInfo);
		listView.setAdapter(adapter);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A positive what carries the list; -1 leaves the list empty.
				if (msg.what > 0) {
					recApps.clear();
					recApps.addAll((List<RecApp>) msg.obj);
					adapter.notifyDataSetChanged();
				}
			}
		};
		getRecApps(handler);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(this.getIntent().getStringExtra("CATE_NAME"));
	}

	/**
	 * Reads the list passed as "cate_rec_app" on a worker thread and posts it with what equal to
	 * its size, or -1 when it is missing or empty.
	 */
	private void getRecApps(final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				List<RecApp> datas = (List<RecApp>) getIntent().getSerializableExtra("cate_rec_app");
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

	/**
	 * 模糊化变换背景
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
		// Same crop as in CateActivity: for example, 720x1280 becomes a 180x640 overlay holding
		// the source's top-left region, which is then blurred with radius 15.
		Bitmap overlay = Bitmap.createBitmap(width / 4, height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return overlay;
	}

	/**
	 * Up finishes the activity, and the event still reaches the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
