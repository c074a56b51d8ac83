/*
 * Checks that the splash screen MainActivity, with no active network, starts valvolorMain exactly
 * once and leaves MyDB.IntentStatus at 1.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valvolor.util.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Without a network the splash moves on to valvolorMain once, the 6 s fallback included. */
	@Test
	public void noNetworkMovesOnOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the shadowed ConnectivityManager reports being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Sleeps past the 6 s fallback, so that a second, timed start of valvolorMain would
		// already be queued if one happened.
		Thread.sleep(6500);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(valvolorMain.class.getName(), next.getComponent().getClassName());
		assertEquals(1, MyDB.IntentStatus);
		// getNextStartedActivity removes each intent it returns, so null here means there was no
		// second start.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
