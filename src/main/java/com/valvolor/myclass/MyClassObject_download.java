/*
 * Describes one courseware video of a review stage. It holds the title, remote uri, id and file
 * extension as strings, plus an integer download state and a local path, all stored exactly as
 * their setters receive them.
 */
package com.valvolor.myclass;

/**
 * 回顾阶段中的一个课件视频 (GetClassVideoUrl 填写)
 */
public class MyClassObject_download {

	/** 课件名称 */
	private String title;
	/** 视频地址 */
	private String uri;
	/** 课件id */
	private String lesson_id;
	/** 视频类型, 如 .mp4 */
	private String videoType;
	/** 下载状态: 0 未下载, 1 下载中, 2 暂停, 3 已下载 */
	private int DownStatus;
	/** 本地视频路径, 未下载为 null */
	private String VideoPath;

	public void settitle(String title) {
		this.title = title;
	}

	public String gettitle() {
		return title;
	}

	public void seturi(String uri) {
		this.uri = uri;
	}

	public String geturi() {
		return uri;
	}

	public void setlesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}

	public String getlesson_id() {
		return lesson_id;
	}

	public void setvideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getvideoType() {
		return videoType;
	}

	/**
	 * The value is expected to follow the field comment's 0 to 3 codes, but nothing here checks
	 * the range, so any int is accepted.
	 */
	public void setDownStatus(int DownStatus) {
		this.DownStatus = DownStatus;
	}

	public int getDownStatus() {
		return DownStatus;
	}

	public void setVideoPath(String VideoPath) {
		this.VideoPath = VideoPath;
	}
}
