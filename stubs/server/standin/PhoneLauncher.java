package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.AppConfig;
import com.teltator.up.AppTest;
import com.teltator.up.ui.MainActivity;
import com.teltator.up.ui.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Stand-in for the phone that hosts the app: under Robolectric, with the server's stand-in
 * running, it installs a few apps, starts the app from its launcher icon past the first-start
 * guide, lets the app's threads finish and prints what the home screen shows. Run it with
 * `mvn test -Dtest=PhoneLauncher`; `mvn test` alone doesn't pick it up.
 */
public class PhoneLauncher extends AppTest {

	private final Map<Drawable, String> icons = new HashMap<Drawable, String>();

	private void phoneHolds(String packageName, String label, boolean system, int color) {
		install(packageName, label, system);
		Drawable icon = new ColorDrawable(color);
		shadowOf(app().getPackageManager()).setApplicationIcon(packageName, icon);
		icons.put(icon, label);
	}

	@Test
	public void run() throws Exception {
		phoneHolds("com.example.chat", "聊天", false, Color.GREEN);
		phoneHolds("com.example.mail", "邮件", false, Color.BLUE);
		phoneHolds("com.example.video", "视频", false, Color.RED);
		phoneHolds("com.example.shop", "商城", false, Color.YELLOW);
		phoneHolds("com.example.news", "新闻", false, Color.CYAN);
		phoneHolds("com.example.todo", "待办", false, Color.MAGENTA);
		phoneHolds("com.example.settings", "系统设置", true, Color.GRAY);

		final MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> first.isFinishing());
		Intent guide = shadowOf(app()).getNextStartedActivity();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
		splash.findViewById(R.id.splash_enter).performClick();
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> home.findViewById(R.id.main_act_refresh).getVisibility() == View.VISIBLE
				|| ((android.view.ViewGroup) home.findViewById(AppConfig.cateLayoutIds[0])).getChildCount() > 0);
		// The change check runs on a thread of its own after the first load.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		if (home.findViewById(R.id.main_act_refresh).getVisibility() == View.VISIBLE) {
			System.out.println("home screen: no data, the refresh icon shows");
		}
		int[] grades = { R.id.cate_grade1, R.id.cate_grade2, R.id.cate_grade3, R.id.cate_grade4, R.id.cate_grade5 };
		int[] apps = { R.id.cate_img, R.id.cate_img1, R.id.cate_img2, R.id.cate_img3, R.id.cate_img4 };
		for (int id : AppConfig.cateLayoutIds) {
			View tile = home.findViewById(id);
			TextView name = (TextView) tile.findViewById(R.id.cate_text);
			if (name == null) {
				continue;
			}
			int graded = 0;
			for (int grade : grades) {
				graded += shadowOf(tile.findViewById(grade).getBackground()).getCreatedFromResId() == R.drawable.grade_none ? 0 : 1;
			}
			List<String> names = new ArrayList<String>();
			for (int app : apps) {
				Drawable icon = ((ImageView) tile.findViewById(app)).getDrawable();
				if (icon != null) {
					names.add(icons.get(icon));
				}
			}
			System.out.println("tile: " + name.getText() + ", grades " + graded + ", apps " + names);
		}
	}
}
