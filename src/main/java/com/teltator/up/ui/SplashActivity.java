package com.teltator.up.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratadex.quickstart.R;

/**
 * The guide shown on the first start; its button opens the home screen.
 */
public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splash_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
