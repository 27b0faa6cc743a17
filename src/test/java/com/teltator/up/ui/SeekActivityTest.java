/*
 * Tests SeekActivity's search over installed apps, system apps included. The seek helper types a
 * keyword, presses the search button and reads the name in every row the list adapter reports. It
 * returns an empty array while the list has no adapter. Results are checked by count and first
 * name, and each row's open button is checked through the application's started activities.
 */
package com.teltator.up.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeekActivityTest extends AppTest {

	/**
	 * Each test sets this before calling seek, which reads its views from it.
	 */
	private SeekActivity activity;

	private String[] seek(String keyword) {
		((EditText) activity.findViewById(R.id.frag_seek_edittext)).setText(keyword);
		activity.findViewById(R.id.seek_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.frag_seek_listview);
		// Before any results the list may have no adapter, which counts as zero rows.
		String[] names = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rec_name)).getText().toString();
		}
		return names;
	}

	/** Names that contain the keyword, equal it ignoring case, or equal its first character. */
	@Test
	public void findsInstalledAppsAndOpensThem() {
		install("com.example.chat", "聊天", false);
		install("com.example.chatplus", "聊天增强", false);
		install("com.example.mail", "Mail", false);
		install("com.example.q", "Q", false);
		install("com.example.calc", "计算器", true);
		activity = Robolectric.buildActivity(SeekActivity.class).setup().get();
		assertNull(activity.getSupportActionBar());

		// 聊天 is contained in both 聊天 and 聊天增强, so 2 hits. mail equals Mail ignoring case. QQ音乐
		// matches Q through its first character. 计算 finds the system app 计算器.
		assertEquals(2, seek("聊天").length);
		assertEquals("Mail", seek("mail")[0]);
		assertEquals("Q", seek("QQ音乐")[0]);
		String[] system = seek("计算");
		assertEquals("计算器", system[0]);

		ListView list = (ListView) activity.findViewById(R.id.frag_seek_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.rec_order_num)).getText().toString());
		// The open button launches the calc app, and after the uninstall the same row starts
		// nothing.
		row.findViewById(R.id.open_button).performClick();
		assertEquals("com.example.calc", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		uninstall("com.example.calc");
		row.findViewById(R.id.open_button).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Empty input and no hit each give their toast; the clear icon empties field and list. */
	@Test
	public void emptyInputNoHitAndClear() {
		install("com.example.chat", "聊天", false);
		activity = Robolectric.buildActivity(SeekActivity.class).setup().get();

		// Input of only spaces counts as empty and gives the enter-a-keyword toast, while zzz
		// matches nothing and gives the not-found toast.
		assertEquals(0, seek("  ").length);
		assertEquals("请输入关键字之后再进行搜索咯", ShadowToast.getTextOfLatestToast());
		assertEquals(0, seek("zzz").length);
		assertEquals("没有找到,请换个关键字试试吧", ShadowToast.getTextOfLatestToast());

		assertEquals(1, seek("聊").length);
		// The clear icon shows once the field has text. Clicking it empties the field and the list
		// and hides the icon again.
		View clear = activity.findViewById(R.id.seek_clear_iv);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ((EditText) activity.findViewById(R.id.frag_seek_edittext)).getText().toString());
		assertEquals(0, ((ListView) activity.findViewById(R.id.frag_seek_listview)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}
}
