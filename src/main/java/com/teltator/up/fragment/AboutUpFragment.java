/*
 * Settings-style screen with three active rows: rating opens the store page for this app, the
 * cache row deletes files in the app's fixed files directory and redisplays their size, and the
 * update row starts UpdateVersionActivity. Views are looked up and listeners attached in
 * onActivityCreated, after onCreateView has made getView non-null, and the cache label is filled
 * right after. Clicks and toasts go through the host stored in onAttach.
 */
package com.teltator.up.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.ui.MyFragmentActivity;
import com.teltator.up.ui.UpdateVersionActivity;
import com.teltator.up.util.DataCleanManager;

import java.io.File;

public class AboutUpFragment extends Fragment implements View.OnClickListener{

	public final static String PAGETO = "PageTo";

	public final static String TAG = "AboutUpFragment";

	private RelativeLayout grade_container;
	private RelativeLayout cache_container;
	private RelativeLayout update_container;
	private RelativeLayout introduce;

	private MyFragmentActivity fragActivity;

	private TextView cache_size_tv ;
	String cache_size = null;

	private DataCleanManager dataclean;

	public static AboutUpFragment newInstance() {
		AboutUpFragment fragment = new AboutUpFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aboutup, null);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before get_cache_size, which writes into cache_size_tv found there.
		initViews();
		get_cache_size();
	}

	private void initViews() {

		grade_container = (RelativeLayout) getView().findViewById(R.id.grade_container);
		grade_container.setOnClickListener(this);

		update_container = (RelativeLayout) getView().findViewById(R.id.update_container);
		update_container.setOnClickListener(this);

		cache_size_tv = (TextView) getView().findViewById(R.id.cache_size_tv);
		cache_container = (RelativeLayout) getView().findViewById(R.id.cache_container);
		cache_container.setOnClickListener(this);
		dataclean = new DataCleanManager();

		introduce = (RelativeLayout) getView().findViewById(R.id.introduce);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyFragmentActivity; any other activity makes this cast throw
		// ClassCastException.
		fragActivity = (MyFragmentActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_container:
			// A market: URI with this app's package name; when no installed app handles it,
			// startActivity throws ActivityNotFoundException and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + fragActivity.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(fragActivity, "没有找到应用市场呦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cache_container:
			DataCleanManager.cleanCustomCache("/data/data/com.dratadex.quickstart/files");

			Toast.makeText(fragActivity, "缓存清除成功", Toast.LENGTH_SHORT).show();
			// Re-reads the size right after deleting so the label reflects the cleared directory.
			get_cache_size();

			break;
		case R.id.update_container:
			fragActivity.startActivity(new Intent(fragActivity,UpdateVersionActivity.class));

			break;
		default:
			break;
		}

	}
	private void get_cache_size() {
		File file = new File("/data/data/com.dratadex.quickstart/files");
		try {
			// If the size lookup throws, the exception is printed and cache_size keeps its
			// previous value, which is what the label then shows.
			cache_size = DataCleanManager.getCacheSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache_size_tv.setText(String.valueOf(cache_size));
	}
}
