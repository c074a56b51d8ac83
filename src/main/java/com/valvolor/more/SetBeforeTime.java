/*
 * Computes reminder times for upcoming lessons by subtracting a lead time from each lesson's
 * start. The result is written into each AlarmObject in place, and the same list is returned.
 */
package com.valvolor.more;

import java.util.Calendar;
import java.util.List;

/**
 * @功能 算出提醒时间: 上课时间减去提前的时间
 */
public class SetBeforeTime {

	/**
	 * @param min 提前的分钟数
	 * @return 同一个集合, 每一项的提醒时间已算好
	 */
	public static List<AlarmObject> setBeforeTimeMin(int min, List<AlarmObject> mAlarmObjectList) {
		// Minutes become milliseconds with a long factor, so the product is a long and cannot
		// overflow int; for example, 15 gives 900000.
		return setBeforeTime(min * 60000L, mAlarmObjectList);
	}

	/**
	 * @param hour 提前的小时数
	 * @return 同一个集合, 每一项的提醒时间已算好
	 */
	public static List<AlarmObject> setBeforeTimeHour(int hour, List<AlarmObject> mAlarmObjectList) {
		return setBeforeTime(hour * 3600000L, mAlarmObjectList);
	}

	/**
	 * 每次都从上课时间算起, 所以再次设置是换掉提前的时间, 不会累加
	 */
	private static List<AlarmObject> setBeforeTime(long before, List<AlarmObject> mAlarmObjectList) {
		for (AlarmObject mAlarmObject : mAlarmObjectList) {
			mAlarmObject.setalarmTime(getLessonTime(mAlarmObject) - before);
		}
		return mAlarmObjectList;
	}

	/**
	 * @return 上课时间, 毫秒
	 */
	static long getLessonTime(AlarmObject mAlarmObject) {
		Calendar mCalendar = Calendar.getInstance();
		// clear() drops the current seconds and milliseconds so the result lands exactly on the
		// minute; mon is stored 1-based, hence the minus one.
		mCalendar.clear();
		mCalendar.set(mAlarmObject.getyear(), mAlarmObject.getmon() - 1, mAlarmObject.getday(),
				mAlarmObject.gethour(), mAlarmObject.getmin());
		return mCalendar.getTimeInMillis();
	}
}
