/*
 * Stores download records in a single SQLite table and serves them as a ContentProvider.
 * Whole-table URIs act on every row, and CONTENT_URI/id URIs get an extra _id filter through where
 * and whereArgs. Insert and update notify the row's observers and start DownloadService whenever
 * the written values set status to PENDING. Delete only notifies.
 */
package com.jallemex.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jallemex.providers.DownloadManager;

/**
 * 下载记录 (Downloads.CONTENT_URI, 一条记录是 CONTENT_URI/id). 每次改动都通知这个地址的观察者;
 * 有记录变成等待下载时启动 DownloadService
 */
public class DownloadProvider extends ContentProvider {

	public static final String TAG = "DownloadProvider";
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The helper is created here but the database is opened lazily by the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// AUTOINCREMENT: 删除的id不会再用, 别处记下的id (DownloadSqliteOpenHelper) 不会指向别的下载
				db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
						+ " description TEXT, lesson_id TEXT, allowed_network_types INTEGER, show_notification INTEGER,"
						+ " local_uri TEXT, status INTEGER, total_size INTEGER DEFAULT 0, bytes_so_far INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 只有第一版
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// For a row URI, where and whereArgs add "_id=?" and its argument after the caller's own
		// selection.
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The uri argument is not inspected; every insert goes into the downloads table and
		// returns CONTENT_URI/newId, or null when SQLite reports -1.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		if (id == -1) {
			return null;
		}
		Uri row = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
		changed(row, values);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				whereArgs(uri, selectionArgs));
		// Notification and a possible service start only happen when at least one row actually
		// changed. A conditional update that matched nothing stays silent.
		if (count > 0) {
			changed(uri, values);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
				whereArgs(uri, selectionArgs));
		if (count > 0) {
			// Delete never starts the service. A running DownloadService notices the deletion when
			// its next progress update matches zero rows.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** 通知观察者; 记录变成等待下载时让 DownloadService 执行它 */
	private void changed(Uri uri, ContentValues values) {
		getContext().getContentResolver().notifyChange(uri, null);
		// getAsInteger returns null when status is not among the written values. Progress-only
		// updates from DownloadService carry no status, so they never restart the service.
		Integer status = values.getAsInteger(DownloadManager.COLUMN_STATUS);
		if (status != null && status == DownloadManager.STATUS_PENDING) {
			getContext().startService(new Intent(getContext(), DownloadService.class));
		}
	}

	/** CONTENT_URI/id 只选这一条记录 */
	private static String where(Uri uri, String selection) {
		// CONTENT_URI has one path segment, "my_downloads". A row URI such as .../my_downloads/7
		// has two, so only row URIs get the id filter.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// concatenateWhere parenthesizes both parts. A null caller selection yields just "_id=?".
		return DatabaseUtils.concatenateWhere(selection, DownloadManager.COLUMN_ID + "=?");
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		// The id is appended after the caller's arguments, matching the position of the "_id=?"
		// placeholder added by where. For example, (status IN (?, ?)) AND (_id=?) gets [from1,
		// from2, id].
		return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	}
}
