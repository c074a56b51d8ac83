/*
 * Wraps the app's own download records behind a small DownloadManager-style API, with every call
 * going through a ContentResolver to Downloads.CONTENT_URI. enqueue builds a row from a Request
 * and inserts it as STATUS_PENDING. It then stores the url, file name and new record id in
 * DownloadSqliteOpenHelper. pauseDownload and resumeDownload change status only from given states,
 * through one conditional UPDATE. markRowDeleted removes the local file and then the row. query
 * reads one row or all rows, with a fixed column order.
 */
package com.jallemex.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jallemex.providers.downloads.Downloads;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;

import java.io.File;

/**
 * 下载管理: 下载记录在本应用的 DownloadProvider (Downloads.CONTENT_URI) 中, 由 DownloadService 执行
 */
public class DownloadManager {

	/**
	 * These names match the columns created in DownloadProvider's downloads table, and
	 * DownloadService reads them.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
	public static final String COLUMN_LOCAL_URI = "local_uri";

	/**
	 * The status codes are distinct powers of two, stored as plain integers in the status column
	 * and compared by equality or IN.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static class Request {
		/**
		 * Network flags are bits that can be combined with OR. DownloadService only picks a row
		 * when allowed_network_types & current network is non-zero, so the default 3 accepts
		 * either network.
		 */
		public static final int NETWORK_MOBILE = 1;
		public static final int NETWORK_WIFI = 2;

		private Uri mUri;
		private String mDir;
		private String mFileName;
		private String mTitle;
		private String mDescription;
		/** 不设置时任何网络都可以下载 */
		private int mAllowedNetworkTypes = NETWORK_MOBILE | NETWORK_WIFI;
		private boolean mShowRunningNotification = true;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setAllowedNetworkTypes(int flags) {
			mAllowedNetworkTypes = flags;
			return this;
		}

		/**
		 * enqueue builds the local file from these two values, so this must be called before
		 * enqueue.
		 */
		public Request setAbsolutePath(String dir, String fileName) {
			mDir = dir;
			mFileName = fileName;
			return this;
		}

		public Request setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}

		public Request setShowRunningNotification(boolean show) {
			mShowRunningNotification = show;
			return this;
		}
	}

	public static class Query {
		/** -1: 全部记录 */
		private long mId = -1;

		public Query setFilterById(long id) {
			mId = id;
			return this;
		}

		/** 所有记录都在下载界面中显示, 没有要过滤的 */
		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			return this;
		}
	}

	private ContentResolver mResolver;

	/**
	 * packageName is not kept; all records live in this app's own provider.
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
	}

	/** 记录都在本应用自己的 provider 中, 总是可以访问全部记录 */
	public void setAccessAllDownloads(boolean accessAllDownloads) {
	}

	public Cursor query(Query query) {
		// Columns come back as _id, status, total_size, bytes_so_far and local_uri, in that order,
		// sorted by _id ascending.
		Uri uri = query.mId == -1 ? Downloads.CONTENT_URI : row(query.mId);
		return mResolver.query(uri, new String[] { COLUMN_ID, COLUMN_STATUS, COLUMN_TOTAL_SIZE_BYTES,
				COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_LOCAL_URI }, null, null, COLUMN_ID);
	}

	public long enqueue(Request request, Context context, String fileName, String url) {
		return enqueue(request, context, fileName, url, null);
	}

	/**
	 * 加入下载队列: 插入一条等待中的记录 (provider 随即启动 DownloadService), 并在
	 * DownloadSqliteOpenHelper 中记下地址、文件名和记录id
	 * @return 记录id, 失败时为-1
	 */
	public long enqueue(Request request, Context context, String fileName, String url, String lessonId) {
		ContentValues values = new ContentValues();
		// request.mUri must be set (it is non-null when built through the constructor with a real
		// Uri), because toString is called on it.
		values.put(Downloads.COLUMN_URI, request.mUri.toString());
		values.put(Downloads.COLUMN_TITLE, request.mTitle);
		values.put(Downloads.COLUMN_DESCRIPTION, request.mDescription);
		values.put(Downloads.COLUMN_LESSON_ID, lessonId);
		values.put(Downloads.COLUMN_ALLOWED_NETWORK_TYPES, request.mAllowedNetworkTypes);
		values.put(Downloads.COLUMN_SHOW_NOTIFICATION, request.mShowRunningNotification);
		values.put(COLUMN_LOCAL_URI, Uri.fromFile(new File(request.mDir, request.mFileName)).toString());
		// Putting STATUS_PENDING in the inserted values is what makes DownloadProvider start
		// DownloadService.
		values.put(COLUMN_STATUS, STATUS_PENDING);
		Uri uri = mResolver.insert(Downloads.CONTENT_URI, values);
		if (uri == null) {
			return -1;
		}
		// The id is parsed from the row URI the provider returns. The helper entry is only written
		// after a successful insert, so a failed insert leaves nothing behind there.
		long id = ContentUris.parseId(uri);
		new DownloadSqliteOpenHelper(context).insertData(url, fileName, id);
		return id;
	}

	/** 暂停等待中或正在下载的记录, DownloadService 在下一次写进度时停止传输 */
	public void pauseDownload(long id) {
		// Only PENDING or RUNNING rows change. Paused, successful and failed rows are left as they
		// are.
		setStatus(id, STATUS_PAUSED, STATUS_PENDING, STATUS_RUNNING);
	}

	/** 暂停的记录重新等待下载, 从文件中已有的字节继续 */
	public void resumeDownload(long id) {
		// setStatus takes two source states, so PAUSED is passed twice; only a paused row becomes
		// PENDING again. Because the values include PENDING, the provider restarts
		// DownloadService.
		setStatus(id, STATUS_PENDING, STATUS_PAUSED, STATUS_PAUSED);
	}

	/** 删除记录和它的文件; 正在下载时 DownloadService 随即停止 */
	public void markRowDeleted(long id) {
		// The path is read before the row is deleted, since it cannot be looked up afterwards. If
		// the row is missing, no file is touched, but the delete still runs and matches nothing.
		Cursor cursor = mResolver.query(row(id), new String[] { COLUMN_LOCAL_URI }, null, null, null);
		if (cursor.moveToFirst()) {
			new File(Uri.parse(cursor.getString(0)).getPath()).delete();
		}
		cursor.close();
		mResolver.delete(row(id), null, null);
	}

	/** 记录的状态是 from1 或 from2 时改为 status */
	private void setStatus(long id, int status, int from1, int from2) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, status);
		// The state check and the change happen in one UPDATE. If the row has meanwhile moved to
		// another state, zero rows match, and neither the status nor the provider notification
		// changes.
		mResolver.update(row(id), values, COLUMN_STATUS + " IN (?, ?)",
				new String[] { String.valueOf(from1), String.valueOf(from2) });
	}

	private static Uri row(long id) {
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
	}
}
