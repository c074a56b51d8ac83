/*
 * Plain holder for one push message, read from the message database: title, content, received time
 * and read flag, all strings. The read flag uses the strings "true" and "false" rather than a
 * boolean.
 */
package com.valvolor.message;

/**
 * 一条推送消息 (MessageSqliteOpenHelper 读出, 消息列表显示)
 */
public class MessageObject {

	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 收到的时间 */
	private String time;
	/** 是否已读: "true" 已读, "false" 未读 */
	private String status;

	public void settitle(String title) {
		this.title = title;
	}

	public String gettitle() {
		return title;
	}

	public void setcontent(String content) {
		this.content = content;
	}

	public String getcontent() {
		return content;
	}

	public void settime(String time) {
		this.time = time;
	}

	public String gettime() {
		return time;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getstatus() {
		return status;
	}
}
