/*
 * Drives FloatWindowService and TimeRecService through Robolectric service controllers and reads
 * their effects from shadows: the views added to the window manager, activities started from the
 * application, seeded usage statistics and the test server's per-package totals. The floating-ball
 * test flips the app's open switch between two start commands, and the ball is added or removed to
 * match. The usage test advances the paused main looper's clock to reach the service's later sync.
 */
package com.teltator.up.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltator.up.AppTest;
import com.teltator.up.ui.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ServicesTest extends AppTest {

	/**
	 * Lists the views Robolectric's shadow window manager holds as added, so the ball's presence
	 * is counted as 1 or 0.
	 */
	private static List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** While the switch is on the service shows the ball, which opens home; off removes it. */
	@Test
	public void floatingBallFollowsTheSwitch() {
		app().setOpen(true);
		ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
		assertEquals(1, windowViews().size());
		View ball = windowViews().get(0);
		ball.performClick();
		Intent home = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		app().setOpen(false);
		controller.startCommand(0, 2);
		assertEquals(0, windowViews().size());
	}

	/**
	 * Seeds one UsageStats record for the package in the shadow UsageStatsManager under
	 * INTERVAL_BEST, spanning from..to with the given foreground time in milliseconds.
	 */
	private void used(String packageName, long from, long to, long foregroundMillis) {
		UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(packageName)
				.setFirstTimeStamp(from).setLastTimeStamp(to).setTotalTimeInForeground(foregroundMillis).build());
	}

	/** Foreground time is sent at start and again after syncDurationInterval seconds. */
	@Test
	public void usageIsSyncedEveryInterval() throws Exception {
		long now = System.currentTimeMillis();
		used("com.example.chat", now - 60000, now - 1000, 90000);
		Robolectric.buildService(TimeRecService.class).create().startCommand(0, 1);
		// Both conditions must hold before time moves on: 90000 ms of foreground time shows up as
		// 90 seconds on the server, and the lastDurationSync key has been written to the AppInfo
		// preferences.
		waitFor(() -> server.totalSeconds("com.example.chat") == 90
				&& app().getSharedPreferences("AppInfo", Context.MODE_PRIVATE).contains("lastDurationSync"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
		long later = System.currentTimeMillis();
		// This second record holds 30000 ms, and the expected total of 120 is the earlier 90
		// seconds plus these 30, reached only after the looper has idled for 3600 seconds in all.
		used("com.example.chat", later - 30000, later, 30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
		waitFor(() -> server.totalSeconds("com.example.chat") == 120);
	}
}
