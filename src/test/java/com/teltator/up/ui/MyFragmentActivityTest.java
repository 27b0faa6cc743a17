/*
 * Tests MyFragmentActivity, which shows the page named by its PageTo extra, and the
 * UpdateVersionActivity it leads to. Each page is opened by building the activity from an intent.
 * Moves between pages are checked by reading PageTo from the next started intent, which is built
 * into a new activity where the target needs checking. Toasts, text views and the test server's
 * version and apk endpoints show what each action did.
 */
package com.teltator.up.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyFragmentActivityTest extends AppTest {

	/**
	 * A null pageTo leaves the extra out, and aboutPage shows this opens the about page.
	 */
	private static MyFragmentActivity open(String pageTo) {
		Intent intent = new Intent(app(), MyFragmentActivity.class);
		if (pageTo != null) {
			intent.putExtra("PageTo", pageTo);
		}
		return Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts that the intent restarts MyFragmentActivity itself and returns the requested page
	 * name, so each move between pages shows up as a new PageTo.
	 */
	private static String pageOf(Intent intent) {
		assertEquals(MyFragmentActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("PageTo");
	}

	/** The about page rates, clears the files folder, checks for updates and introduces. */
	@Test
	public void aboutPage() throws Exception {
		// With activity checks on, startActivity throws ActivityNotFoundException for an intent
		// nothing resolves. The rating click turns that into the no-market toast.
		shadowOf(app()).checkActivities(true);
		MyFragmentActivity activity = open(null);
		activity.findViewById(R.id.grade_container).performClick();
		assertEquals("没有找到应用市场呦", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.cache_container).performClick();
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		// Once cleared, the size label reads 0.0Byte, the text shown for a size of zero.
		assertEquals("0.0Byte", text(activity, R.id.cache_size_tv));

		activity.findViewById(R.id.introduce).performClick();
		Intent introduce = shadowOf(activity).getNextStartedActivity();
		assertEquals("IntroduceFragment", pageOf(introduce));
		// The introduce intent is built into a second activity, whose back button finishes it.
		MyFragmentActivity intro = Robolectric.buildActivity(MyFragmentActivity.class, introduce).setup().get();
		assertTrue(text(intro, R.id.introduce_text).length() > 0);
		intro.findViewById(R.id.introduce_back).performClick();
		assertTrue(intro.isFinishing());

		// Checks are turned off again so that the update page can be started with no matching
		// activity.
		shadowOf(app()).checkActivities(false);
		activity.findViewById(R.id.update_container).performClick();
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateVersionActivity.class.getName(), update.getComponent().getClassName());
		final UpdateVersionActivity version = Robolectric.buildActivity(UpdateVersionActivity.class, update).setup().get();
		// The wait ends when the server's version reply shows as a new version. The open button
		// then points at the apk path on that server.
		waitFor(() -> text(version, R.id.update_msg).equals("发现新版本"));
		version.findViewById(R.id.update_open).performClick();
		assertEquals(server.baseUrl() + "/apk/com.dratadex.quickstart.apk", shadowOf(version).getNextStartedActivity().getDataString());
	}

	/** Without the server the update page says the check failed. */
	@Test
	public void updateCheckWithServerDown() throws Exception {
		// With the server stopped the version request fails, and the open button is GONE.
		server.stop();
		final UpdateVersionActivity version = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
		waitFor(() -> text(version, R.id.update_msg).equals("获取版本信息失败,请检查网络连接"));
		assertEquals(View.GONE, version.findViewById(R.id.update_open).getVisibility());
	}

	/** The settings page shows the files folder's size and clears it to 0.0Byte. */
	@Test
	public void settingsPage() {
		MyFragmentActivity activity = open("SettingFragment");
		activity.findViewById(R.id.cache_container).performClick();
		assertEquals("0.0Byte", text(activity, R.id.cache_size_tv));
		// Back from settings leads to the person page, not home.
		activity.findViewById(R.id.setting_back).performClick();
		assertEquals("PersonFragment", pageOf(shadowOf(activity).getNextStartedActivity()));
	}

	/** Email and suggestion go to a mail app through a chooser; an empty field toasts. */
	@Test
	public void feedbackPage() {
		MyFragmentActivity activity = open("FeedbackFragment");
		((EditText) activity.findViewById(R.id.email_et)).setText("me@mail.example");
		// Only the email is filled in here, so the empty suggestion blocks the submit with a toast
		// and nothing is launched.
		activity.findViewById(R.id.options_submit).performClick();
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.suggestion_et)).setText("更快一些");
		activity.findViewById(R.id.options_submit).performClick();
		// The send intent comes wrapped in a chooser, and its text carries both the email and the
		// suggestion.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("me@mail.example"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("更快一些"));
	}

	/** The person page leads to settings, about and feedback, and back home. */
	@Test
	public void personPage() {
		MyFragmentActivity activity = open("PersonFragment");
		activity.findViewById(R.id.person_setting).performClick();
		assertEquals("SettingFragment", pageOf(shadowOf(activity).getNextStartedActivity()));
		activity.findViewById(R.id.person_about).performClick();
		assertEquals("AboutUpFragment", pageOf(shadowOf(activity).getNextStartedActivity()));
		activity.findViewById(R.id.person_feedback).performClick();
		assertEquals("FeedbackFragment", pageOf(shadowOf(activity).getNextStartedActivity()));
		activity.findViewById(R.id.person_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
