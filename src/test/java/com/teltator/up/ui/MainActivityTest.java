package com.teltator.up.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	/** Job 1: the home screen shows a tile per category. */
	@Test
	public void homeScreenShowsCategoryTiles() throws Exception {
		install("com.example.chat", "聊天", false);
		secondStart();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout tile = (LinearLayout) activity.findViewById(R.id.cate_layout1);
		waitFor(() -> tile.getChildCount() > 0);
		assertEquals("社交通讯", ((TextView) tile.findViewById(R.id.cate_text)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_act_refresh).getVisibility());
	}
}
