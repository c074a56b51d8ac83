package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's threads talk to the server, until the condition holds (10 s at most). */
final class Until {

	static void done(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** Waits for a toast with that text, then forgets the toasts shown. */
	static void toast(String text) throws InterruptedException {
		done(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}
}
