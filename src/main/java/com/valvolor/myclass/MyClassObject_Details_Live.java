/*
 * Describes one live lesson inside a class's details as a plain bean of String fields. Each setter
 * stores its argument as given and each getter returns it unchanged, so dates, times and the
 * weekday stay in whatever text form the filling code supplies, and an unset field reads as null.
 */
package com.valvolor.myclass;

/**
 * 班级详情中的一节直播课 (GetClassDetailsCotent 填写)
 */
public class MyClassObject_Details_Live {

	/** 课堂时间 */
	private String lesson_time;
	/** 结束日期 */
	private String end_date;
	/** 课程名 */
	private String title;
	/** 教室名 */
	private String room_name;
	/** 课堂日期 */
	private String lesson_date;
	/** 老师 */
	private String teacher;
	/** 课堂id */
	private String lesson_id;
	/** 课堂密码 */
	private String room_pwd;
	/** 开始日期 */
	private String start_date;
	/** 周几 */
	private String week;

	public void setlesson_time(String lesson_time) {
		this.lesson_time = lesson_time;
	}

	public String getlesson_time() {
		return lesson_time;
	}

	public void setend_date(String end_date) {
		this.end_date = end_date;
	}

	public String getend_date() {
		return end_date;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String gettitle() {
		return title;
	}

	public void setroom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getroom_name() {
		return room_name;
	}

	/**
	 * The date and the time of a lesson are held in separate fields, so a full start moment has to
	 * be assembled from getlesson_date and getlesson_time together.
	 */
	public void setlesson_date(String lesson_date) {
		this.lesson_date = lesson_date;
	}

	public String getlesson_date() {
		return lesson_date;
	}

	public void setteacher(String teacher) {
		this.teacher = teacher;
	}

	public void setlesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}

	public String getlesson_id() {
		return lesson_id;
	}

	/**
	 * The password is kept per lesson rather than per class, so each lesson object can carry its
	 * own value.
	 */
	public void setroom_pwd(String room_pwd) {
		this.room_pwd = room_pwd;
	}

	public String getroom_pwd() {
		return room_pwd;
	}

	public void setstart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setweek(String week) {
		this.week = week;
	}

	public String getweek() {
		return week;
	}
}
