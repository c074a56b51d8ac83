/*
 * Checks the settings screen MyMore, which is built with publicUid 10001 after the static
 * preferences handle is cleared. The wifi and download-notice rows persist their flips. The about
 * row starts the about screen, and the WeChat row opens a dialog whose button closes it. Logout
 * empties both the in-memory login and the stored login. Decide acts on the server's version
 * answer held in sVersion, toasting only when the versions are equal and hiding PBversion in both
 * cases.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyMoreTest {

	private MyMore more;

	@Before
	public void open() {
		// MyDB keeps the preferences handle and the uid in statics, so both are set before the
		// activity is built.
		MyDB.mSharedPreferences = null;
		MyDB.publicUid = "10001";
		more = Robolectric.buildActivity(MyMore.class).setup().get();
	}

	/** The two download switches flip and persist; the version label is the app's own. */
	@Test
	public void switchesPersist() {
		assertEquals("v1.0", text(R.id.more_version_version));
		more.findViewById(R.id.id_more_layout_wifi).performClick();
		more.findViewById(R.id.id_more_layout_downloadAlarm).performClick();
		// Each getBoolean default is the opposite of the expected value, so the check fails if the
		// key was never written.
		assertFalse(prefs().getBoolean("wifidownload", true));
		assertFalse(prefs().getBoolean("downloadAlarm", true));
		// A second click on the wifi row flips it back to true, which shows the row toggles
		// instead of only switching off.
		more.findViewById(R.id.id_more_layout_wifi).performClick();
		assertTrue(prefs().getBoolean("wifidownload", false));
	}

	/** 关于 opens the about page; the WeChat row shows its dialog, whose button closes it. */
	@Test
	public void aboutAndWeixin() {
		more.findViewById(R.id.id_more_layout_about).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent that the row started is used to build MyMoreActivity_about, because
		// Robolectric only records started activities.
		MyMoreActivity_about about = Robolectric.buildActivity(MyMoreActivity_about.class, next).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.actionbar_second_title)).getText().toString());

		more.findViewById(R.id.id_more_layout_weixin).performClick();
		Dialog weixin = ShadowDialog.getLatestDialog();
		assertTrue(weixin.isShowing());
		weixin.findViewById(R.id.dialog_weixin_button).performClick();
		assertFalse(weixin.isShowing());
	}

	/** 退出登录 clears the login in memory and in the preferences and closes the screen. */
	@Test
	public void logoutClearsLogin() {
		// A stored uid, an auto-login flag and MyDB.payfor are set so that logout has something to
		// clear both in memory and in the preferences.
		prefs().edit().putString("userUid", "10001").putBoolean("AUTO_ISCHECK", true).commit();
		MyDB.payfor = "1";
		more.findViewById(R.id.more_loginOut).performClick();
		assertEquals("", MyDB.publicUid);
		assertEquals("", MyDB.payfor);
		assertEquals("", prefs().getString("userUid", null));
		assertFalse(prefs().getBoolean("AUTO_ISCHECK", true));
		assertTrue(more.isFinishing());
	}

	/** Decide: a server version equal to the app's says so; "n" says nothing; both hide the progress. */
	@Test
	public void decideComparesVersions() {
		// "1" in sVersion[0] is the expected answer for a server version equal to the app's, and
		// idling the looper lets the up-to-date toast be posted before it is read.
		more.sVersion = new String[] { "1", "" };
		more.Decide();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已是最新版本!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		more.PBversion.setVisibility(View.VISIBLE);
		// "n" must produce no toast, yet PBversion, made visible just before, must still end up
		// GONE.
		more.sVersion = new String[] { "n", "" };
		more.Decide();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more.PBversion.getVisibility());
	}

	private SharedPreferences prefs() {
		return MyDB.getSharePreferences(more);
	}

	private String text(int id) {
		return ((TextView) more.findViewById(id)).getText().toString();
	}
}
