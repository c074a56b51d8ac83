/*
 * Keeps a small SQLite table that maps a download's url and file name to its download id. Each
 * method opens the database, does one insert, delete or lookup, and closes the helper before
 * returning, so no call depends on another being made first.
 */
package com.valvolor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载地址和文件名对应的下载id (加入下载队列时写入, 下载完成时删除), 用来在重新打开列表时找回未完成的下载任务;
 * 列表把有文件没有记录的课件当作已下载
 */
public class DownloadSqliteOpenHelper extends SQLiteOpenHelper {

	public DownloadSqliteOpenHelper(Context context) {
		super(context, "download_id.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key allows only one row per url and file name pair, which is what
		// lets replace overwrite an older id instead of adding a row.
		db.execSQL("CREATE TABLE download (url TEXT, file_name TEXT, download_id INTEGER, PRIMARY KEY (url, file_name))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第一版
	}

	/** 记下一个下载; 同一地址和文件名再次下载时换成新的id */
	public void insertData(String url, String fileName, long downloadId) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("file_name", fileName);
		values.put("download_id", downloadId);
		getWritableDatabase().replace("download", null, values);
		close();
	}

	/** 下载完成: 删除这个下载id的记录 */
	public void deleteData(long downloadId) {
		getWritableDatabase().delete("download", "download_id=?", new String[] { String.valueOf(downloadId) });
		close();
	}

	/**
	 * @return 地址和文件名对应的下载id, 没有时为 null
	 */
	public String queryData(String url, String fileName) {
		Cursor cursor = getReadableDatabase().query("download", new String[] { "download_id" },
				"url=? AND file_name=?", new String[] { url, fileName }, null, null, null);
		// The id is read back as text; when no row matches, moveToFirst returns false and null is
		// returned.
		String downloadId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		close();
		return downloadId;
	}
}
