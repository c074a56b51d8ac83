/*
 * Stores pushed messages in SQLite. insertDB adds each message as unread with the current time,
 * queryData loads them newest first into the shared MyDB.dbMessageList, messageRead marks all of
 * them read, and messageDelete empties the table. Read state is the text "true" or "false" rather
 * than an integer, so every query must compare strings.
 */
package com.valvolor.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valvolor.message.MessageObject;
import com.valvolor.util.MyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 推送消息表: 每条消息的标题、内容、收到的时间和是否已读
 */
public class MessageSqliteOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "MessageSqliteOpenHelper";
	private static final String DB_NAME = "message.db";
	private static final String TABLE = "message";

	public MessageSqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow, so sorting by _id in descending order gives reverse arrival
		// order.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, time TEXT, status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 存入一条推送消息 (推送的 extra: title, content), 未读 */
	public void insertDB(Map<String, String> map) {
		// The time is taken when the message is stored, to the minute, not from the push itself.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT INTO " + TABLE
				+ " (title, content, time, status) VALUES (?, ?, ?, ?)",
				new Object[] { map.get("title"), map.get("content"), time, "false" });
		db.close();
		Log.i(TAG, "insertDB " + map.get("title"));
	}

	/** 读出全部消息 (新的在前) 放到 MyDB.dbMessageList */
	public void queryData() {
		ArrayList<MessageObject> list = new ArrayList<MessageObject>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT title, content, time, status FROM "
				+ TABLE + " ORDER BY _id DESC", null);
		while (cursor.moveToNext()) {
			MessageObject message = new MessageObject();
			message.settitle(cursor.getString(0));
			message.setcontent(cursor.getString(1));
			message.settime(cursor.getString(2));
			message.setstatus(cursor.getString(3));
			list.add(message);
		}
		cursor.close();
		db.close();
		// The shared list is replaced rather than appended to, so repeated calls do not duplicate
		// messages.
		MyDB.dbMessageList = list;
	}

	/** 全部消息标为已读 */
	public void messageRead() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE " + TABLE + " SET status = ? WHERE status = ?",
				new Object[] { "true", "false" });
		db.close();
	}

	/** 清空消息表 */
	public void messageDelete() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE);
		db.close();
	}
}
