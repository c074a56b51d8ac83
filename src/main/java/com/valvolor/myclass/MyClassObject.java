/*
 * Carries one class entry of the user's course list as a plain bean. Every field is a String
 * stored verbatim by its setter with no parsing or checks, so numeric-looking values such as
 * progress, lesson count or days left stay text, and nulls pass straight through. Each getter
 * returns exactly what the last setter stored, or null if that setter was never called.
 */
package com.valvolor.myclass;

/**
 * 我的课程列表中的一个班级 (GetClassContent 填写)
 */
public class MyClassObject {

	/** 状态 (0 在学) */
	private String statue;
	/** 官网课程号 */
	private String class_id;
	/** 学习进度 */
	private String study_progress;
	/** 课程分类名称 */
	private String category_name;
	/** 课程名 */
	private String title;
	/** 开始日期 */
	private String start_date;
	/** 有效 */
	private String valid;
	/** 课程进度 */
	private String course_progress;
	/** 结束日期 */
	private String end_date;
	/** 课数 */
	private String classNum;
	/** 上课状态 */
	private String nextTime;
	/** 课程图片 */
	private String classImg;
	/** 课堂名 */
	private String className;
	/** 老师 */
	private String teacher;
	/** 距课程结束的天数, 或"已结束" */
	private String course_end_day;
	/** 教室密码 */
	private String room_pw;
	/** 上课时间 */
	private String lesson_start;
	/** 教室名 */
	private String room_name;
	/** 教室号 */
	private String room_id;

	/**
	 * Stored as text, so a status check has to compare against the string "0" rather than the
	 * number 0.
	 */
	public void Setstatue(String statue) {
		this.statue = statue;
	}

	public void Setclass_id(String class_id) {
		this.class_id = class_id;
	}

	public String Getclass_id() {
		return class_id;
	}

	public void Setstudy_progress(String study_progress) {
		this.study_progress = study_progress;
	}

	public String Getstudy_progress() {
		return study_progress;
	}

	public void Setcategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void Settitle(String title) {
		this.title = title;
	}

	public String Gettitle() {
		return title;
	}

	public void Setstart_date(String start_date) {
		this.start_date = start_date;
	}

	public void Setvalid(String valid) {
		this.valid = valid;
	}

	public void Setcourse_progress(String course_progress) {
		this.course_progress = course_progress;
	}

	public String Getcourse_progress() {
		return course_progress;
	}

	public void Setend_date(String end_date) {
		this.end_date = end_date;
	}

	public String Getend_date() {
		return end_date;
	}

	/**
	 * Kept as a String; any arithmetic on the lesson count needs an explicit parse by the caller.
	 */
	public void SetclassNum(String classNum) {
		this.classNum = classNum;
	}

	public String GetclassNum() {
		return classNum;
	}

	public void SetnextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String GetnextTime() {
		return nextTime;
	}

	public void SetclassImg(String classImg) {
		this.classImg = classImg;
	}

	public String GetclassImg() {
		return classImg;
	}

	public void SetclassName(String className) {
		this.className = className;
	}

	public String GetclassName() {
		return className;
	}

	public void Setteacher(String teacher) {
		this.teacher = teacher;
	}

	public String Getteacher() {
		return teacher;
	}

	/**
	 * Holds either a number of days or a finished label, so readers must not assume it always
	 * parses as an integer.
	 */
	public void Setcourse_end_day(String course_end_day) {
		this.course_end_day = course_end_day;
	}

	public String Getcourse_end_day() {
		return course_end_day;
	}

	/**
	 * The room password is kept on the same object as room_id and room_name, so one instance
	 * carries everything this class stores about a lesson's room.
	 */
	public void Setroom_pw(String room_pw) {
		this.room_pw = room_pw;
	}

	public String Getroom_pw() {
		return room_pw;
	}

	public void Setlesson_start(String lesson_start) {
		this.lesson_start = lesson_start;
	}

	public String Getlesson_start() {
		return lesson_start;
	}

	public void Setroom_name(String room_name) {
		this.room_name = room_name;
	}

	public String Getroom_name() {
		return room_name;
	}

	public void Setroom_id(String room_id) {
		this.room_id = room_id;
	}

	public String Getroom_id() {
		return room_id;
	}
}
