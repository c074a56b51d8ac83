package com.valvolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/**
 * The README's start command: Robolectric plays Android. It starts the app from its launcher
 * activity, opens in turn each activity the app asks for, and prints the texts each screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int screens = 0; activity != null && screens < 10; screens++) {
			settle(3000);
			print(activity);
			Intent next = null;
			for (int waited = 0; next == null && waited < 10000; waited += 200) {
				next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					settle(200);
				}
			}
			if (next == null || next.getComponent() == null) {
				activity = null;
			} else {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, next).setup().get();
			}
		}
	}

	/** Lets the app's threads post their results and runs them on the main looper. */
	private static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity activity) {
		System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
		texts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
