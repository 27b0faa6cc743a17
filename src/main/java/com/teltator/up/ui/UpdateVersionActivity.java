package com.teltator.up.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.vo.GlobalConfigVo;

/**
 * Says whether the server has a newer version, from the configuration that AppContext.init
 * fetched, and opens its address. When the app isn't initialised, init runs off the main thread
 * first.
 */
@SuppressLint("HandlerLeak")
public class UpdateVersionActivity extends BaseActivity {

	private TextView update_msg;
	private Button update_open;
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		update_msg = (TextView) findViewById(R.id.update_msg);
		update_open = (Button) findViewById(R.id.update_open);
		appContext = AppContext.getAppContext();

		if (appContext.isInit()) {
			showVersion(appContext.getGlobalConfig());
		} else {
			update_msg.setText("正在检查更新...");
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showVersion(appContext.getGlobalConfig());
				}
			};
			new Thread() {
				public void run() {
					appContext.init();
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	private void showVersion(final GlobalConfigVo config) {
		if (config == null) {
			update_msg.setText("获取版本信息失败,请检查网络连接");
		} else if (config.getHasNewVer() == GlobalConfigVo.NEW_VERSION) {
			update_msg.setText("发现新版本");
			update_open.setVisibility(View.VISIBLE);
			update_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getNewVerUrl())));
				}
			});
		} else {
			update_msg.setText("当前已是最新版本");
		}
	}
}
