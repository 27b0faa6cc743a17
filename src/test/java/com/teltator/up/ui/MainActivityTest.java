/*
 * Covers MainActivity, the home screen of category tiles, and the ways it leads to SplashActivity,
 * CateActivity, MyFragmentActivity, SeekActivity and FloatWindowService. Every test except
 * firstStartOpensGuideOnce calls secondStart before the activity is built, either directly or
 * through startHome. startHome then waits until the first tile has children. Drawable checks
 * compare the resource id Robolectric recorded when it created each drawable. Launches and service
 * starts are read from the activity and application shadows; none of them is run.
 */
package com.teltator.up.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppTest;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.service.FloatWindowService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private MainActivity startHome() throws Exception {
		return startHome(Robolectric.buildActivity(MainActivity.class));
	}

	/**
	 * Taking the controller lets the caller keep it for later lifecycle calls, as
	 * changedAppsAreFetchedAgain does with pause and resume.
	 */
	private MainActivity startHome(ActivityController<MainActivity> controller) throws Exception {
		secondStart();
		final MainActivity activity = controller.setup().get();
		final LinearLayout tile = (LinearLayout) activity.findViewById(R.id.cate_layout1);
		waitFor(() -> tile.getChildCount() > 0);
		return activity;
	}

	/**
	 * Returns the resource id that Robolectric recorded for the drawable, which is how grade
	 * images and switch icons are compared.
	 */
	private static int resOf(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** A tile per category with its name, grades and installed apps; the first app opens. */
	@Test
	public void homeScreenShowsCategoryTiles() throws Exception {
		install("com.example.chat", "聊天", false);
		install("com.example.video", "视频", false);
		MainActivity activity = startHome();

		View tile = activity.findViewById(R.id.cate_layout1);
		assertEquals("社交通讯", ((TextView) tile.findViewById(R.id.cate_text)).getText().toString());
		// The grades are set as backgrounds, 01 to 04 and then grade_none. The null drawable on
		// cate_grade1 below shows that the grade is not in the image itself.
		int[] grades = { R.id.cate_grade1, R.id.cate_grade2, R.id.cate_grade3, R.id.cate_grade4, R.id.cate_grade5 };
		int[] expected = { R.drawable.grade_01, R.drawable.grade_02, R.drawable.grade_03, R.drawable.grade_04, R.drawable.grade_none };
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], resOf(tile.findViewById(grades[i]).getBackground()));
		}
		assertNull(((ImageView) tile.findViewById(R.id.cate_grade1)).getDrawable());
		// Only the chat app fills the social tile, so cate_img has a drawable and cate_img1 has
		// none.
		assertNotNull(((ImageView) tile.findViewById(R.id.cate_img)).getDrawable());
		assertNull(((ImageView) tile.findViewById(R.id.cate_img1)).getDrawable());
		assertEquals("影音娱乐", ((TextView) activity.findViewById(R.id.cate_layout2).findViewById(R.id.cate_text)).getText().toString());
		// With the server reachable the refresh icon stays INVISIBLE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_act_refresh).getVisibility());

		tile.findViewById(R.id.cate_img).performClick();
		assertEquals("com.example.chat", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		// After chat is uninstalled the tile still shows its icon, but tapping the icon starts no
		// activity.
		uninstall("com.example.chat");
		tile.findViewById(R.id.cate_img).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A tap on the tile itself opens the category page and passes the name and category id
		// 10000000.
		tile.performClick();
		Intent cate = shadowOf(activity).getNextStartedActivity();
		assertEquals(CateActivity.class.getName(), cate.getComponent().getClassName());
		assertEquals("社交通讯", cate.getStringExtra("CATE_NAME"));
		assertEquals("10000000", ((CateShowInfo) cate.getSerializableExtra("cate_show_info")).getCateId());
	}

	/** The first start opens the guide once and finishes; the guide's button opens home. */
	@Test
	public void firstStartOpensGuideOnce() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait ends once the activity is finishing. isFirstStart then reads false even with a
		// default of true, so later starts skip the guide.
		waitFor(() -> activity.isFinishing());
		Intent guide = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
		assertFalse(app().getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getBoolean("isFirstStart", true));

		// The recorded guide intent is built into a SplashActivity so that its enter button can be
		// pressed.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
		splash.findViewById(R.id.splash_enter).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** With the server down the refresh icon shows, and tapping it relaunches home. */
	@Test
	public void serverDownShowsRefresh() throws Exception {
		// The server is stopped before secondStart and setup, so the category load fails: the
		// first tile stays empty and the refresh icon appears.
		server.stop();
		secondStart();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View refresh = activity.findViewById(R.id.main_act_refresh);
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.cate_layout1)).getChildCount());

		refresh.performClick();
		Intent again = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** The action bar's custom view opens the settings area; a downward fling closes home. */
	@Test
	public void customViewOpensSettingsAndFlingCloses() throws Exception {
		MainActivity activity = startHome();
		activity.getSupportActionBar().getCustomView().performClick();
		assertEquals(MyFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Down, move and up events take the pointer from y 100 to 500 over 40 ms with x fixed at
		// 100, and this is enough to finish the activity.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
		assertTrue(activity.isFinishing());
	}

	/** An app installed since the last load is fetched again and shown in its tile. */
	@Test
	public void changedAppsAreFetchedAgain() throws Exception {
		install("com.example.chat", "聊天", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = startHome(controller);
		final ImageView second = (ImageView) activity.findViewById(R.id.cate_layout1).findViewById(R.id.cate_img1);
		assertNull(second.getDrawable());

		// Mail is installed after the first load, and only the pause and resume let the tile's
		// second icon fill in.
		install("com.example.mail", "邮件", false);
		controller.pause().resume();
		waitFor(() -> ((ImageView) activity.findViewById(R.id.cate_layout1).findViewById(R.id.cate_img1)).getDrawable() != null);
	}

	/** The switch flips the floating ball on and off, with a toast and its icon. */
	@Test
	public void switchTurnsFloatingBallOnAndOff() throws Exception {
		MainActivity activity = startHome();
		// Home starts two services. Once they are recorded they are cleared, so the next started
		// service is the one the switch starts.
		waitFor(() -> shadowOf(app()).getAllStartedServices().size() == 2);
		shadowOf(app()).clearStartedServices();
		// The RoboMenuItem carries the switch id and keeps the icon the activity sets on it, which
		// is checked after each selection.
		RoboMenuItem item = new RoboMenuItem(R.id.action_switch);
		activity.onOptionsItemSelected(item);
		assertTrue(app().isOpen());
		assertEquals("您已开启桌面浮层小球快捷功能", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.switchopen, resOf(item.getIcon()));
		assertEquals(FloatWindowService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		activity.onOptionsItemSelected(item);
		assertFalse(app().isOpen());
		assertEquals("您已关闭桌面浮层小球快捷功能", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.switchclose, resOf(item.getIcon()));
	}

	/** The tools item opens category 10000005, the search item the search page. */
	@Test
	public void toolsAndSearchItemsOpenTheirPages() throws Exception {
		MainActivity activity = startHome();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.aciton_tools));
		Intent tools = shadowOf(activity).getNextStartedActivity();
		assertEquals(CateActivity.class.getName(), tools.getComponent().getClassName());
		assertEquals("10000005", ((CateShowInfo) tools.getSerializableExtra("cate_show_info")).getCateId());
		assertEquals("实用工具", tools.getStringExtra("CATE_NAME"));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_seek));
		assertEquals(SeekActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
