/*
 * Checks one lesson reminder from scheduling to notice. SetBeforeTime.setBeforeTimeHour shifts the
 * lesson times by the chosen lead, Alarm.setAlarm arms them in AlarmManager, and firing the
 * scheduled alarm posts a notification that carries the lesson's date and time.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Builds an AlarmObject from plain fields, with the month given as written: 5 comes out as 05
	 * in the trigger time and in the notice.
	 */
	private static AlarmObject lesson(int year, int mon, int day, int hour, int min) {
		AlarmObject lesson = new AlarmObject();
		lesson.setyear(year);
		lesson.setmon(mon);
		lesson.setday(day);
		lesson.sethour(hour);
		lesson.setmin(min);
		return lesson;
	}

	/**
	 * Formats a trigger time in the default time zone, down to the minute, so the comparison
	 * ignores seconds.
	 */
	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** An armed reminder that fires shows its notice. */
	@Test
	public void reminderFiresAndShows() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		List<AlarmObject> lessons = Arrays.asList(lesson(2030, 5, 1, 19, 0));
		// A lead of 1 passed to setBeforeTimeHour moves the 19:00 lesson to an 18:00 trigger,
		// which is what the next assertion reads back.
		new Alarm(app, SetBeforeTime.setBeforeTimeHour(1, lessons)).setAlarm();
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals("2030-05-01 18:00", time(first.getTriggerAtMs()));

		alarms.fireAlarm(first);
		// Idling the main looper lets the work of the fired alarm run and post its notification
		// before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0);
		assertEquals("您的直播课将于05月01日 19:00开始", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
