package com.jallemex.providers.downloads;

import android.net.Uri;

/**
 * 下载记录的地址和列 (DownloadManager 的 COLUMN_* 之外, 由 DownloadManager 写入, DownloadService 读取)
 */
public final class Downloads {

	public static final Uri CONTENT_URI = Uri.parse("content://com.jallemex.downloads/my_downloads");

	/** 下载地址 */
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	/** 课件id, 没有时为空 */
	public static final String COLUMN_LESSON_ID = "lesson_id";
	/** DownloadManager.Request.NETWORK_* */
	public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
	/** 下载时通知栏是否显示 (1/0) */
	public static final String COLUMN_SHOW_NOTIFICATION = "show_notification";
}
