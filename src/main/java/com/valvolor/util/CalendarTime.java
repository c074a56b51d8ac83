/*
 * Formats the current time in one fixed pattern and turns a stored time in that same pattern into
 * a short relative label, sharing a single formatter for both.
 */
package com.valvolor.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarTime {
	static final String TAG = "CalendarTime";
	static final String TIMEFORMAT = "yyyy-MM-dd HH:mm:ss";
	static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
	static long nh = 1000 * 60 * 60;// 一小时的毫秒数
	static long nm = 1000 * 60;// 一分钟的毫秒数
	static long ns = 1000;// 一秒钟的毫秒数

	@SuppressLint("SimpleDateFormat")
	final static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(TIMEFORMAT);

	/**
	 * 获取系统当前时间
	 */
	public static String getSystemTime(){
		Date curDate = new Date(System.currentTimeMillis());
		return mSimpleDateFormat.format(curDate);
	}

	/**
	 * 获取时间差，转换为中文描述
	 * @param startTime 开始时间
	 * @return 解析失败时返回null
	 */
	public static String getTimeDifference(String startTime){
		String sTimeDiffrence = null;
		try {
			long diff;
			long lstart = mSimpleDateFormat.parse(startTime).getTime();

			// Passing now through format and parse drops the milliseconds, so both ends are
			// compared to the whole second.
			long lend =	mSimpleDateFormat.parse(getSystemTime()).getTime();

			diff = lend - lstart;
			long day = diff / nd;
			long hour = diff % nd / nh;
			long min = diff % nd % nh / nm;

			// Only the largest nonzero unit is shown: a start 2 h 5 min ago gives day 0 and hour
			// 2, so the label is "2小时前". A start in the future makes every part negative and falls
			// through to "刚刚".
			if (day > 0) {
				sTimeDiffrence = day + "天"+"前";
			} else if (hour > 0) {
				sTimeDiffrence = hour + "小时"+"前";
			} else if (min > 0) {
				sTimeDiffrence = min + "分钟"+"前";
			} else {
				sTimeDiffrence = "刚刚" ;
			}
		} catch (Exception e) {
			Log.e(TAG, "getTimeDifference()");
		}
		return sTimeDiffrence;
	}
}
