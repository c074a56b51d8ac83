/*
 * Holds one upcoming live lesson's start time as separate year, month, day, hour and minute
 * fields, plus the reminder time in epoch milliseconds that Alarm schedules. mon runs 1-12, so
 * building a Calendar from it needs one subtracted.
 */
package com.valvolor.more;

/**
 * 一节将要开始的直播课的上课提醒 (getAlarmContent 填写上课时间, SetBeforeTime 算出提醒时间)
 */
public class AlarmObject {

	/** 上课时间: 年 */
	private int year;
	/** 上课时间: 月 (1-12) */
	private int mon;
	/** 上课时间: 日 */
	private int day;
	/** 上课时间: 时 (0-23) */
	private int hour;
	/** 上课时间: 分 */
	private int min;
	/** 提醒时间, 毫秒 */
	private long alarmTime;

	public void setyear(int year) {
		this.year = year;
	}

	public int getyear() {
		return year;
	}

	public void setmon(int mon) {
		this.mon = mon;
	}

	public int getmon() {
		return mon;
	}

	public void setday(int day) {
		this.day = day;
	}

	public int getday() {
		return day;
	}

	public void sethour(int hour) {
		this.hour = hour;
	}

	public int gethour() {
		return hour;
	}

	public void setmin(int min) {
		this.min = min;
	}

	public int getmin() {
		return min;
	}

	public void setalarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public long getalarmTime() {
		return alarmTime;
	}
}
