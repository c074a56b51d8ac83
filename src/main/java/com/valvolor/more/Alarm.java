/*
 * Schedules one wake-up alarm per lesson through AlarmManager, each firing a broadcast to
 * AlarmReceiver at that lesson's alarmTime. setAlarm and closeAlarm both rebuild the same
 * PendingIntent for a lesson, so a cancel matches the alarm that was set.
 */
package com.valvolor.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

/**
 * @功能 上课提醒的闹钟: 每节课一个, 在提醒时间响 (AlarmReceiver 显示通知)
 */
public class Alarm {

	public static final String TAG = "Alarm";

	private Context mContext;
	private List<AlarmObject> mAlarmObjectList;
	private AlarmManager mAlarmManager;

	public Alarm(Context mContext, List<AlarmObject> mAlarmObjectList) {
		this.mContext = mContext;
		this.mAlarmObjectList = mAlarmObjectList;
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 每节课设一个闹钟; 同一节课的闹钟再设时换掉原来的
	 */
	public void setAlarm() {
		for (AlarmObject mAlarmObject : mAlarmObjectList) {
			// From KitKat on, set may be delayed for batching, so setExact is used there to ring
			// on time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, mAlarmObject.getalarmTime(),
						getPendingIntent(mAlarmObject));
			} else {
				mAlarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmObject.getalarmTime(),
						getPendingIntent(mAlarmObject));
			}
		}
	}

	/**
	 * 取消这些课的闹钟
	 */
	public void closeAlarm() {
		for (AlarmObject mAlarmObject : mAlarmObjectList) {
			mAlarmManager.cancel(getPendingIntent(mAlarmObject));
		}
	}

	/**
	 * 一节课的闹钟以上课时间 (分钟) 区分
	 */
	private PendingIntent getPendingIntent(AlarmObject mAlarmObject) {
		long lessonTime = SetBeforeTime.getLessonTime(mAlarmObject);
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra(AlarmReceiver.LESSON_TIME, lessonTime);
		// The request code is the lesson time in whole minutes (120000 ms gives code 2), so
		// lessons in the same minute share one alarm. FLAG_UPDATE_CURRENT replaces the extra when
		// the alarm is set again.
		return PendingIntent.getBroadcast(mContext, (int) (lessonTime / 60000), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
