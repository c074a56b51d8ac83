/*
 * Plain holder for one lesson of an A-type trial course. It keeps the server fields (title, video
 * address, lesson id, video type, publish state) plus two client-side download states: a string
 * status for the list and an int DownStatus for clicks. Fields stay null or 0 until their setters
 * run, and no setter checks its value.
 */
package com.valvolor.experience;

/**
 * 体验课 (A类) 的一个课件 (GetExperienceTypeA 填写)
 */
public class ExperienceObjectTypeA {

	/** 课件名称 */
	private String title;
	/** 视频地址 */
	private String url;
	/** 课件ID */
	private String lesson_id;
	/** 视频类型, 如 .mp4 */
	private String video_type;
	/** 0.无课件 1.已添加 2.未发布 */
	private String view;
	/** 列表显示的状态: "0" 未下载, "1" 已下载, "2" 下载中, "3" 暂停 */
	private String status;
	/** 点击时的下载状态: 0 未下载, 1 下载中, 2 暂停 */
	private int DownStatus;

	public void settitle(String title) {
		this.title = title;
	}

	public String gettitle() {
		return title;
	}

	public void seturl(String url) {
		this.url = url;
	}

	public String geturl() {
		return url;
	}

	public void setlesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}

	public String getlesson_id() {
		return lesson_id;
	}

	public void setvideo_type(String video_type) {
		this.video_type = video_type;
	}

	public String getvideo_type() {
		return video_type;
	}

	public void setview(String view) {
		this.view = view;
	}

	public String getview() {
		return view;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getstatus() {
		return status;
	}

	/**
	 * Its codes differ from status: here 1 means downloading, while status "1" means downloaded,
	 * so one value cannot be copied into the other.
	 */
	public void setDownStatus(int DownStatus) {
		this.DownStatus = DownStatus;
	}

	public int getDownStatus() {
		return DownStatus;
	}
}
