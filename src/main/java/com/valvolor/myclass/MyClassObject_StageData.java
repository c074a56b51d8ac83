/*
 * Holds one review stage of a class as four String fields; setters store values as given, getters
 * return them unchanged, and review_num stays text rather than a count.
 */
package com.valvolor.myclass;

/**
 * 班级详情中的一个回顾阶段 (GetClassDetailsCotent 填写)
 */
public class MyClassObject_StageData {

	/** 阶段名称 */
	private String review_name;
	/** 回顾课数 */
	private String review_num;
	/** 回顾id */
	private String review_id;
	/** 类id */
	private String review_class_id;

	public void setreview_name(String review_name) {
		this.review_name = review_name;
	}

	public String getreview_name() {
		return review_name;
	}

	/**
	 * Kept as a String, so any numeric use needs a parse by the caller.
	 */
	public void setreview_num(String review_num) {
		this.review_num = review_num;
	}

	public String getreview_num() {
		return review_num;
	}

	public void setreview_id(String review_id) {
		this.review_id = review_id;
	}

	public String getreview_id() {
		return review_id;
	}

	public void setreview_class_id(String review_class_id) {
		this.review_class_id = review_class_id;
	}
}
