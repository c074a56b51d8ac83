package com.valvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.jallemex.providers.downloads.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's threads talk to the server, until the condition holds (20 s at most). */
public final class Until {

	public static void done(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not so in 20 s", condition.getAsBoolean());
	}

	/** Waits for a toast with that text, then forgets the toasts shown. */
	public static void toast(String text) throws InterruptedException {
		done(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** Steps that may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the server out of reach by "http" or "https": that proxy's port is one nothing listens on. */
	public static void unreachable(String scheme, Steps steps) throws Exception {
		String port = System.getProperty(scheme + ".proxyPort");
		System.setProperty(scheme + ".proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty(scheme + ".proxyPort", port);
		}
	}

	/** The back key pressed and let go, as the window hands it to the activity. */
	public static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The host's part: runs the DownloadService the app started last, until it stops itself. */
	public static void runService() throws InterruptedException {
		Intent intent = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			intent = next;
		}
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		done(() -> shadowOf(service).isStoppedBySelf());
	}
}
