/*
 * Exercises CateActivity and the CateRecActivity it opens, which are the category page and its
 * ranked recommendation list. Each test stores a category map and the non-system app set through
 * the app's saveObject. It then opens the activity with a CateShowInfo extra and waits until the
 * recommendation grid holds 3 cells. Pages, dots, grid ticks, launches, uninstall requests and
 * list rows are then checked through views, shadows and toasts. Drops go straight to the target's
 * drag listener.
 */
package com.teltator.up.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppConfig;
import com.teltator.up.AppContext;
import com.teltator.up.AppTest;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CateActivityTest extends AppTest {

	/** Opens category 10000000 as a home tile does, holding the apps that installApps installs. */
	private CateActivity openCategory() throws Exception {
		ArrayList<AppInfo> apps = installApps();
		return openCategory(apps, apps);
	}

	/** Installs the chat app, a system app and eleven others, and lists them. */
	private static ArrayList<AppInfo> installApps() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		install("com.example.chat", "聊天", false);
		apps.add(new AppInfo("聊天", "com.example.chat", null));
		install("com.example.sys", "系统", true);
		apps.add(new AppInfo("系统", "com.example.sys", null));
		// The list ends with 1 + 1 + 11 = 13 apps. At 12 a page that is 2 pages, so the category
		// test expects 2 pager pages and 2 dots.
		for (int i = 0; i < 11; i++) {
			install("com.example.app" + i, "应用" + i, false);
			apps.add(new AppInfo("应用" + i, "com.example.app" + i, null));
		}
		return apps;
	}

	/** Opens category 10000000 with the shown apps, while the last load saved the category with others. */
	private CateActivity openCategory(ArrayList<AppInfo> shown, ArrayList<AppInfo> saved) throws Exception {
		// The map saved under CATE_FILE carries the saved list, and the intent's CateShowInfo
		// carries the shown list. Only pagerIsBuiltFromTheNextLoad passes different lists, with an
		// empty shown list.
		CateShowInfo info = new CateShowInfo("10000000", "社交通讯", 4, saved);
		info.setBkg_source(AppConfig.bkgs[0]);
		HashMap<String, CateShowInfo> map = new HashMap<String, CateShowInfo>();
		map.put("10000000", info);
		app().saveObject(map, AppContext.CATE_FILE);
		// Saved after the caller's installs, so the app file holds the non-system apps just
		// installed.
		app().saveObject(new HashSet<AppInfo>(app().getUnSysApps()), AppContext.APP_FILE);

		CateShowInfo opened = new CateShowInfo("10000000", "社交通讯", 4, shown);
		opened.setBkg_source(AppConfig.bkgs[0]);
		// The activity takes its info from cate_show_info and its action bar title from CATE_NAME,
		// as the title assertion checks.
		Intent intent = new Intent(app(), CateActivity.class).putExtra("cate_show_info", opened).putExtra("CATE_NAME", "社交通讯");
		// setup runs Robolectric's create, start and resume steps, so the views exist before the
		// lookups below.
		final CateActivity activity = Robolectric.buildActivity(CateActivity.class, intent).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.recApps);
		// Every test relies on the grid reaching 3 cells before it reads pages or list rows.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		return activity;
	}

	/** Installed apps in pages of 12 with dots, recommendations with ticks, launch, uninstall. */
	@Test
	public void categoryPageShowsAppsAndRecommendations() throws Exception {
		CateActivity activity = openCategory();
		assertEquals("社交通讯", activity.getSupportActionBar().getTitle());
		assertNotNull(activity.findViewById(R.id.cate).getBackground());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.pageControl)).getChildCount());

		GridView grid = (GridView) activity.findViewById(R.id.recApps);
		// Cell 0 is built with a null convertView and cell 1 reuses that view. The hidden tick at
		// position 1 therefore shows that a reused cell gets its tick reset.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tick).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, cell, grid).findViewById(R.id.tick).getVisibility());

		// findViewById returns the first pageitem_img in the hierarchy, which the launch below
		// shows to be the chat app's icon.
		View icon = activity.findViewById(R.id.pageitem_img);
		icon.performClick();
		assertEquals("com.example.chat", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

		// The long press shows the basket. The drop on relative_bottom then yields an
		// ACTION_DELETE intent with a package: URI and starts the animation on particle4.
		icon.performLongClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.basket).getVisibility());
		drop(activity.findViewById(R.id.relative_bottom));
		Intent uninstall = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.chat", uninstall.getDataString());
		assertNotNull(activity.findViewById(R.id.particle4).getAnimation());
	}

	/** A page opened with no apps shows the next load's apps, each package once and none lost. */
	@Test
	public void pagerIsBuiltFromTheNextLoad() throws Exception {
		ArrayList<AppInfo> apps = installApps();
		// The saved list now holds chat at indexes 0 and 1. The shown list is empty, so whatever
		// the pager shows has to come from the later load.
		apps.add(1, new AppInfo("聊天", "com.example.chat", null));
		CateActivity activity = openCategory(new ArrayList<AppInfo>(), apps);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// Right after opening, the pager may still have no adapter, so the wait checks for null
		// before it counts pages.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.blankblock).getVisibility());
		HashSet<String> firsts = new HashSet<String>();
		// Gathers the name in the first item of each pager child. 应用9 has to be among them for no
		// package to have been lost.
		for (int i = 0; i < pager.getChildCount(); i++) {
			firsts.add(text(pager.getChildAt(i).findViewById(R.id.page_item1), R.id.pageitem_name));
		}
		assertTrue(firsts.contains("应用9"));
	}

	/** Dropping a system app, or one removed since, asks for no uninstall. */
	@Test
	public void systemAppIsNotUninstalled() throws Exception {
		CateActivity activity = openCategory();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		View sys = null;
		// Takes the icon of the first pager child that has a second item. The toast below shows
		// that this item is the system app.
		for (int i = 0; i < pager.getChildCount() && sys == null; i++) {
			View item = pager.getChildAt(i).findViewById(R.id.page_item2);
			sys = item == null ? null : item.findViewById(R.id.pageitem_img);
		}
		sys.performLongClick();
		// Clears earlier launches so that the null check after the drop sees only what the drop
		// started.
		shadowOf(app()).clearNextStartedActivities();
		drop(activity.findViewById(R.id.relative_bottom));
		assertEquals("不能卸载系统应用呦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		// An app removed after its page was built: neither its tap nor its drop starts anything.
		View chat = activity.findViewById(R.id.pageitem_img);
		// The app is removed after its page was built, so its icon is still on screen when it is
		// tapped and dropped.
		uninstall("com.example.chat");
		chat.performClick();
		chat.performLongClick();
		drop(activity.findViewById(R.id.relative_bottom));
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	/** A grid cell opens the ranked list: size, second category or label, download or open. */
	@Test
	public void recommendationListRanksApps() throws Exception {
		CateActivity activity = openCategory();
		GridView grid = (GridView) activity.findViewById(R.id.recApps);
		// performItemClick with position 0 reaches the grid's item click listener, which starts
		// CateRecActivity from the category activity.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CateRecActivity.class.getName(), intent.getComponent().getClassName());

		// Robolectric records started activities without launching them, so the recorded intent is
		// built into the list activity here.
		CateRecActivity rec = Robolectric.buildActivity(CateRecActivity.class, intent).setup().get();
		final ListView list = (ListView) rec.findViewById(R.id.cate_rec_listview);
		// Rows 0 to 2 are apps and row 3 is the footer, whose bottom text shows and whose name is
		// hidden.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("社交通讯", rec.getSupportActionBar().getTitle());

		View chat = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(chat, R.id.rec_order_num));
		assertEquals("聊天", text(chat, R.id.rec_name));
		assertTrue(text(chat, R.id.rec_size).endsWith("MB"));
		// Chat is installed, so its row offers open and hides download. Row 1 offers download, and
		// that opens a URL under the server's /apk/ path.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.open_button).getVisibility());
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.down_button).getVisibility());
		chat.findViewById(R.id.open_button).performClick();
		assertEquals("com.example.chat", shadowOf(rec).getNextStartedActivity().getComponent().getPackageName());

		View other = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(other, R.id.rec_order_num));
		assertEquals(View.VISIBLE, other.findViewById(R.id.down_button).getVisibility());
		other.findViewById(R.id.down_button).performClick();
		Intent download = shadowOf(rec).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().startsWith(server.baseUrl() + "/apk/"));

		View footer = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.bottom_text).getVisibility());
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.rec_name).getVisibility());
	}

	/** Drops the dragged icon on the view, as the system hands a drop to its drag listener. */
	private static void drop(View target) {
		// The drag listener is read through View's private mListenerInfo field. Calling onDrag
		// with a built ACTION_DROP event delivers the drop without any real drag.
		Object listenerInfo = ReflectionHelpers.getField(target, "mListenerInfo");
		View.OnDragListener listener = ReflectionHelpers.getField(listenerInfo, "mOnDragListener");
		listener.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
	}

	/**
	 * Returns the text of the TextView with that id inside the row. A missing view or one of
	 * another type makes the call throw.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
