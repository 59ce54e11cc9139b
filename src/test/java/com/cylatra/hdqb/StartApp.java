package com.cylatra.hdqb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.update.UpdateServer;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app as Android would, from the launcher in the manifest, on a device
 * with a mounted SD card and the update server stand-in running. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		launch(1);
	}

	/** Runs the app up to its last open screen, which it returns; newest is the update server's version. */
	static ActivityController<? extends Activity> launch(int newest) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("update_url");
		UpdateServer.serve(new URL(url).getPort(), newest);
		ActivityController<? extends Activity> screen =
				open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		IntentForResult next;
		while (true) {
			// Runs the splash's 2000 ms and the 200 ms after entering the game.
			ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
			next = shadowOf(screen.get()).getNextStartedActivityForResult();
			if (next == null) {
				return screen;
			}
			ActivityController<? extends Activity> started = open(next.intent);
			if (next.requestCode < 0) {
				screen = started;
			} else {
				shadowOf(screen.get()).receiveResult(next.intent, shadowOf(started.get()).getResultCode(),
						shadowOf(started.get()).getResultIntent());
			}
		}
	}

	private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		System.out.println("screen: " + intent.getComponent().getShortClassName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}
}
