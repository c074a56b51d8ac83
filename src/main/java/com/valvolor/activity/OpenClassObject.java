/*
 * Holds one trial class shown on the home page as string fields: type code, content address,
 * title, teacher, image address and lesson count. No accessor checks or converts a value.
 * HomeOpenClassAdapter reads title, teacher, classNum and img to fill a list row.
 */
package com.valvolor.activity;

/**
 * 首页的一门体验课 (GetOpenClass 填写, HomeOpenClassAdapter 显示)
 */
public class OpenClassObject {

	/** 体验课类型: "0" A类, "1" B类 */
	private String listType;
	/** 体验课内容的地址 */
	private String url;
	/** 课程名 */
	private String title;
	/** 老师 */
	private String teacher;
	/** 课程图片地址 */
	private String img;
	/** 课数 */
	private String classNum;

	public void setlistType(String listType) {
		this.listType = listType;
	}

	public String getlistType() {
		return listType;
	}

	public void seturl(String url) {
		this.url = url;
	}

	public String geturl() {
		return url;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String gettitle() {
		return title;
	}

	public void setteacher(String teacher) {
		this.teacher = teacher;
	}

	public String getteacher() {
		return teacher;
	}

	public void setimg(String img) {
		this.img = img;
	}

	public String getimg() {
		return img;
	}

	/**
	 * classNum stays a string; the adapter puts it straight into its "共…课" text without parsing
	 * it.
	 */
	public void setclassNum(String classNum) {
		this.classNum = classNum;
	}

	public String getclassNum() {
		return classNum;
	}
}
