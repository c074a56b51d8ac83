/*
 * Runs the splash screen MainActivity against the local SchoolServer and checks how it handles the
 * version the server returns. It stores the notice, version code and apk value in MyDB and starts
 * valvolorMain once. A second part calls Decide directly with sVersion codes that are not numbers
 * or not above 1; these are treated as no update, and the screen still moves on.
 */
package com.valvolor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvolor.Until;
import com.valvolor.util.MyDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** The server's newer version is noted and valvolorMain opens once; then only a numeric version above the app's (1) is noted, every answer moving on. */
	@Test
	public void newerVersionIsNotedAndMainOpensOnce() throws Exception {
		JSONObject version = HomeRun.server().data.root.getJSONObject("version");
		MyDB.myDB_string_version = null;
		MyDB.myDB_url_apk = null;
		MyDB.IntentStatus = 0;
		long start = System.currentTimeMillis();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Until.done(() -> MyDB.IntentStatus == 1);
		HomeRun.opened(valvolorMain.class);
		assertEquals(version.getString("notice"), MyDB.myDB_string_version);
		assertEquals(version.getInt("versionCode"), MyDB.myDB_string_versionNumber);
		assertEquals(version.getString("apk"), MyDB.myDB_url_apk);
		// Sleeps out the rest of 6.5 s from the start, so the 6 s fallback has had its chance to
		// start valvolorMain a second time.
		Thread.sleep(Math.max(0, 6500 - (System.currentTimeMillis() - start)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(HomeRun.next());

		// Each Decide call must start valvolorMain; HomeRun.opened consumes that intent, so each
		// iteration checks exactly one start.
		for (String code : new String[] { "n", "新版", "1", "2" }) {
			MyDB.myDB_string_version = null;
			MyDB.myDB_string_versionNumber = 0;
			splash.gonextFT = true;
			splash.sVersion = new String[] { code, "说明" + code };
			splash.Decide();
			HomeRun.opened(valvolorMain.class);
			// Of n, 新版, 1 and 2, only 2 is a number above 1, so only that code sets the notice and
			// the version code.
			assertEquals(code.equals("2") ? "说明2" : null, MyDB.myDB_string_version);
			assertEquals(code.equals("2") ? 2 : 0, MyDB.myDB_string_versionNumber);
		}
	}
}
