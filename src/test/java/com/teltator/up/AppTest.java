package com.teltator.up;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

/**
 * What the tests share: the server's stand-in on the address that api.base.url names, a phone's
 * installed apps, and waiting for the app's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = ServerStandIn.start(URI.create(System.getProperty("api.base.url")).getPort());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Installs an app with a launcher activity, as a phone holds it. */
	protected static void install(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app().getPackageManager()).installPackage(info);
		shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Removes an app, as its user uninstalls it. */
	protected static void uninstall(String packageName) {
		shadowOf(app().getPackageManager()).removeActivity(new ComponentName(packageName, packageName + ".Main"));
		shadowOf(app().getPackageManager()).removePackage(packageName);
	}

	/** Marks the guide as seen, so MainActivity stays open. */
	protected static void secondStart() {
		app().getSharedPreferences("AppInfo", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
