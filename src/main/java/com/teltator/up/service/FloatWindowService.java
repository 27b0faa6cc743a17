package com.teltator.up.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.ui.MainActivity;

/**
 * Shows the floating ball over other apps while AppContext.isOpen() is on, and removes it when
 * off; each start re-reads the switch. Tapping the ball opens the home screen.
 */
public class FloatWindowService extends Service {

	private WindowManager windowManager;
	private ImageView ball;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppContext.getAppContext().isOpen()) {
			showBall();
		} else {
			removeBall();
		}
		return START_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void showBall() {
		if (ball != null) {
			return;
		}
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		ball = new ImageView(this);
		ball.setImageResource(R.drawable.float_ball);
		ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FloatWindowService.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		try {
			windowManager.addView(ball, params);
		} catch (RuntimeException e) {
			// Without the overlay permission the system refuses the window.
			e.printStackTrace();
			ball = null;
		}
	}

	private void removeBall() {
		if (ball != null) {
			windowManager.removeView(ball);
			ball = null;
		}
	}

	@Override
	public void onDestroy() {
		removeBall();
		super.onDestroy();
	}
}
