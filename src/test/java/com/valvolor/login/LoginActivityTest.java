package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valvolor.Until;
import com.valvolor.activity.WebActivity;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		MyDB.mSharedPreferences = null;
		MyDB.publicUid = "";
	}

	private LoginActivity login(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.ETname.setText(name);
		activity.ETpassword.setText(password);
		activity.BTlogin.performClick();
		return activity;
	}

	/** The right password stores the session, arms one reminder per coming lesson at the lead chosen, and returns to the courses tab. */
	@Test
	public void loginStoresSessionArmsRemindersAndReturns() throws Exception {
		MyDB.getSharePreferences(app).edit().putInt("alarmWathTime", 1).commit();
		long now = System.currentTimeMillis();
		login("13800000001", "riyu2024");
		Until.done(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(valvolorMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, MyDB.IntentStatus);
		MyDB.publicUid = "";
		assertTrue(GetLoginStatus.getLogin(app));
		assertEquals("10001", MyDB.publicUid);
		// lessons 3 days, 7 days and 14 days from now, each reminded 1 hour before (the app's clock
		// under Robolectric may stand a little apart from the server's, less than the 10 minutes
		// between two leads)
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		assertEquals(3, alarms.getScheduledAlarms().size());
		assertEquals(now + (4320 - 60) * 60000L, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 5 * 60000);
	}

	/** Empty fields, a password over 18 characters: their toasts, nothing sent; the back key returns too. */
	@Test
	public void validationsSendNothingAndBackReturns() throws Exception {
		login("", "riyu2024");
		Until.toast("帐号或密码不能为空!");
		LoginActivity activity = login("13800000001", "riyu2024riyu2024riy");
		Until.toast("密码至少4位字符，最多18位字符");
		long end = System.currentTimeMillis() + 1500;
		Until.done(() -> System.currentTimeMillis() > end);// a server's answer would have come by now
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(valvolorMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The name and password go over HTTPS: with plain HTTP out of reach the login still goes
	 * through (reminders off, they come over HTTP); with HTTPS out of reach it fails and says so.
	 */
	@Test
	public void credentialsGoOverHttps() throws Exception {
		MyDB.getSharePreferences(app).edit().putBoolean("alarmOpenClose", false).commit();
		Until.unreachable("http", () -> {
			login("13800000001", "riyu2024");
			Until.done(() -> shadowOf(app).peekNextStartedActivity() != null);
		});
		assertEquals(valvolorMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10001", MyDB.publicUid);
		Until.unreachable("https", () -> {
			LoginActivity activity = login("13800000001", "riyu2024");
			Until.toast("登录失败!");
			assertEquals(View.GONE, activity.mProgressBar.getVisibility());
		});
	}

	/** A wrong password shows the server's message and stores no session. */
	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		login("13800000001", "riyu2025");
		Until.toast("密码错误");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(GetLoginStatus.getLogin(app));
	}

	/** The QQ button opens the site's QQ sign-in page in WebActivity. */
	@Test
	public void qqOpensSignInPage() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().mImageButton.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MyDB.publicUri_login_qq, MyDB.WebUrl);
	}
}
