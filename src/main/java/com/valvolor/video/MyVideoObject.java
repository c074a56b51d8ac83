/*
 * A plain holder for one downloaded video file: title, path, byte size, extension, group name and
 * checked state. It is filled and read only through its setters and getters.
 */
package com.valvolor.video;

/**
 * 我的下载中的一个视频文件
 */
public class MyVideoObject {

	/** 文件名 (不含扩展名) */
	private String Title;
	/** 文件路径 */
	private String Path;
	/** 文件大小, 字节 */
	private long Size;
	/** 扩展名, 如 mp4 */
	private String Type;
	/** 所在分组 (文件夹) 名 */
	private String GroupName;
	/** 列表中是否勾选 */
	private boolean checkBox;

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getTitle() {
		return Title;
	}

	public void setPath(String Path) {
		this.Path = Path;
	}

	public String getPath() {
		return Path;
	}

	public void setSize(long Size) {
		this.Size = Size;
	}

	public long getSize() {
		return Size;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}

	public String getGroupName() {
		return GroupName;
	}

	/**
	 * The lower-case setcheckBox/getcheckBox pair holds the list checkbox state, false until set.
	 */
	public void setcheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

	public boolean getcheckBox() {
		return checkBox;
	}
}
