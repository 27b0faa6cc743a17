/*
 * Hosts the personal-area screens as fragments in person_frag, picking one by the PageTo string
 * extra and using AboutUpFragment when the extra is missing or empty. Moving between these screens
 * starts a new instance of this activity with a different PageTo value instead of swapping the
 * fragment in place. Some back handlers return to MainActivity, and others just finish.
 */
package com.teltator.up.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.fragment.AboutUpFragment;
import com.teltator.up.fragment.FeedbackFragment;
import com.teltator.up.fragment.IntroduceFragment;
import com.teltator.up.fragment.PersonFragment;
import com.teltator.up.fragment.SettingFragment;
import com.teltator.up.util.DataCleanManager;

public class MyFragmentActivity extends BaseActivity {
	private Fragment fragment;
	private AppContext appContext;
	private TextView cache_size_tv;
	private DataCleanManager dataclean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);

		initviews();

		mPageTo = getIntent().getStringExtra("PageTo");
		if (mPageTo == null || TextUtils.isEmpty(mPageTo)) {
			mPageTo = "AboutUpFragment";
		}

		switchFragment(mPageTo);

	}
	/** 初始化visiews */

	private void initviews() {
		appContext =AppContext.getAppContext();
		cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);
		dataclean = new DataCleanManager();
	}

	/**
	 * 判断跳入的fragment
	 *
	 * @param pageTo
	 */

	public void switchFragment(String pageTo) {

		// Names other than the five listed fall back to PersonFragment.
		if (pageTo.equals("PersonFragment")) {
			fragment = PersonFragment.newInstance();
		} else if (pageTo.equals("SettingFragment")) {
			fragment = SettingFragment.newInstance();
		} else if (pageTo.equals("AboutUpFragment")) {
			fragment = AboutUpFragment.newInstance();
		} else if (pageTo.equals("FeedbackFragment")) {
			fragment = FeedbackFragment.newInstance();
		} else if (pageTo.equals("IntroduceFragment")) {
			fragment = IntroduceFragment.newInstance();
		} else {
			fragment = PersonFragment.newInstance();
		}

		if (fragment != null) {
			// replace removes any fragment already in the container, so only the chosen page is
			// shown.
			getSupportFragmentManager().beginTransaction().replace(R.id.person_frag, fragment).commit();
		}


	}

	/** 返回按键 */
	public void back(View v) {
		// MainActivity is started without finishing this instance, which stays on the back stack.
		startActivity(new Intent(this, MainActivity.class));
	}

	/** 设置返回按键 */
	public void setting_back(View v) {

		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "PersonFragment");
		startActivity(i);

	}

	/** 意见反馈返回按键 */
	public void feedback_back(View v) {

		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "AboutUpFragment");
		startActivity(i);
	}

	/** 关于返回按钮 */

	public void aboutup_back(View v) {

		to_setting();
	}

	/** 功能介绍返回按钮 */
	public void introduce_back(View v) {
		to_aboutup();
	}

	/** 功能介绍点击实现 */
	public void introduce_click(View v) {
		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "IntroduceFragment");
		startActivity(i);

	}

	/** 设置点击实现 */
	public void setting_click(View v) {
		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "SettingFragment");
		startActivity(i);
	}

	/** 关于点击实现 */
	public void aboutup_click(View v) {
		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "AboutUpFragment");
		startActivity(i);

	}

	/** 意见反馈点击实现 */
	public void feedback_click(View v) {

		Intent i = new Intent(this, MyFragmentActivity.class);
		i.putExtra("PageTo", "FeedbackFragment");
		startActivity(i);
	}

	/** 意见提交功能 */

	public void options_submit(View v) {

		Toast.makeText(getBaseContext(), "谢谢您的反馈与支持，我们会做到极致", Toast.LENGTH_SHORT).show();
		try {
			// finish follows a 2000 ms pause on the calling thread, so the screen closes about two
			// seconds after the toast is queued.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		finish();

	}

	/**
	 * Used by introduce_back: closing this instance returns to whichever screen started it.
	 */
	private void to_aboutup() {
		finish();

	}

	/**
	 * Used by aboutup_back: opens MainActivity and closes this instance so it does not stay
	 * underneath.
	 */
	private void to_setting() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
	}

}
