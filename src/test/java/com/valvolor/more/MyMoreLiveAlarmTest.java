/*
 * Checks the live-lesson reminder screen against SchoolServer. open sets MyDB.publicUid and builds
 * the screen, which fetches that user's coming lessons, shows the next one and arms one alarm per
 * lesson at the saved lead (15 minutes in the first test). The on/off switch, the lead dialog and
 * setShowTime each cancel or re-arm those alarms and save their choice in the preferences. A user
 * with no lessons, an unknown user or an unreachable server leads to the network-error toast and a
 * finishing screen.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.util.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyMoreLiveAlarmTest {

	/**
	 * Robolectric's view of the app's AlarmManager, taken fresh in reset; the armed reminders are
	 * counted and peeked from it.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void reset() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		// MyDB.mSharedPreferences is static, so it is nulled to stop a previous test's handle,
		// with its switch or lead, from being reused.
		MyDB.mSharedPreferences = null;
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	}

	/**
	 * 10001's next lesson (class 302, in 3 days) is shown; its three coming lessons are armed 15 minutes
	 * ahead; the switch cancels and re-arms them.
	 */
	@Test
	public void nextLessonAndSwitch() throws Exception {
		MyMoreLiveAlarmActivity screen = open("10001");
		// The next trigger plus the 15-minute lead gives the lesson time. The server's first
		// lesson is 4320 minutes (3 days) ahead, and the tolerance of 120000 ms covers the clock
		// time that passes between the server's answer and this check.
		long lesson = alarms.peekNextScheduledAlarm().getTriggerAtMs() + 15 * 60000;
		assertTrue(Math.abs(lesson - System.currentTimeMillis() - 4320 * 60000L) < 120000);
		// TVnextTime shows the month and day without padding and two spaces before the time, so
		// the expected text is built with the same pattern instead of being fixed.
		assertEquals(new SimpleDateFormat("yyyy/M/d  HH:mm").format(new Date(lesson)), screen.TVnextTime.getText().toString());
		assertEquals(3, alarms.getScheduledAlarms().size());

		// The same open view acts as a toggle: the first click cancels all three alarms and hides
		// LLbottom, and the second re-arms them and stores alarmOpenClose as true.
		screen.findViewById(R.id.more_livealarm_open).performClick();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(View.GONE, screen.LLbottom.getVisibility());
		screen.findViewById(R.id.more_livealarm_open).performClick();
		assertEquals(3, alarms.getScheduledAlarms().size());
		assertTrue(MyDB.getSharePreferences(screen).getBoolean("alarmOpenClose", false));
	}

	/** The lead-time dialog's choice is saved and the alarms move to it. */
	@Test
	public void leadTimeDialog() throws Exception {
		MyMoreLiveAlarmActivity screen = open("10001");
		long lesson = alarms.peekNextScheduledAlarm().getTriggerAtMs() + 15 * 60000;
		screen.findViewById(R.id.more_livealarm_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choosing 30 minutes closes the dialog, saves 30 under alarmWathTime and moves the first
		// trigger from 15 minutes before the lesson to 30 minutes before it.
		dialog.findViewById(R.id.mymore_livealarm_timedialog_30min).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(30, MyDB.getSharePreferences(screen).getInt("alarmWathTime", 0));
		assertEquals(lesson - 30 * 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(3, alarms.getScheduledAlarms().size());
	}

	/** setShowTime: 5, 15, 30 are minutes, 1 and 2 hours; another code moves nothing but is saved. */
	@Test
	public void showTimeCodes() throws Exception {
		MyMoreLiveAlarmActivity screen = open("10001");
		long lesson = alarms.peekNextScheduledAlarm().getTriggerAtMs() + 15 * 60000;
		// Codes 1 and 2 are hours, while 5, 15 and 30 are minutes. 45 matches none of them, so the
		// label and trigger keep the 2-hour values of the step before, yet 45 is still saved.
		int[] codes = { 5, 15, 30, 1, 2, 45 };
		String[] labels = { "5    分钟", "15    分钟", "30    分钟", "1    小时", "2    小时", "2    小时" };
		int[] leads = { 5, 15, 30, 60, 120, 120 };
		for (int i = 0; i < codes.length; i++) {
			screen.setShowTime(codes[i]);
			assertEquals(labels[i], screen.TVtime.getText().toString());
			// For example, code 1 expects the lesson time minus 60 × 60000 ms, one hour before the
			// lesson.
			assertEquals(lesson - leads[i] * 60000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
			assertEquals(codes[i], MyDB.getSharePreferences(screen).getInt("alarmWathTime", 0));
		}
	}

	/** No lesson to come (10002), a server that does not answer with lessons (unknown user) or none in reach: 网络连接异常! and the screen closes. */
	@Test
	public void noAnswerCloses() throws Exception {
		// 10002 has no lesson to come and 99999 is unknown to the server, and both must end in the
		// network-error toast with the screen finishing.
		for (String uid : new String[] { "10002", "99999" }) {
			closes(uid);
		}
		// Run inside Until.unreachable for http, so that even 10001, which has lessons, must close
		// the screen.
		Until.unreachable("http", () -> closes("10001"));
	}

	private void closes(String uid) throws InterruptedException {
		MyMoreLiveAlarmActivity screen = open(uid);
		assertEquals("网络连接异常!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The toast record is reset so that the next uid's check cannot pass on this uid's toast.
		ShadowToast.reset();
	}

	private MyMoreLiveAlarmActivity open(String uid) throws InterruptedException {
		MyDB.publicUid = uid;
		MyMoreLiveAlarmActivity screen = Robolectric.buildActivity(MyMoreLiveAlarmActivity.class).setup().get();
		// The wait ends when the progress bar is no longer VISIBLE or the screen is finishing,
		// which covers both the loaded case and the closing case.
		Until.done(() -> screen.mProgressBar.getVisibility() != View.VISIBLE || screen.isFinishing());
		return screen;
	}
}
