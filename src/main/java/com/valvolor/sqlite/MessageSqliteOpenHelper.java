package com.valvolor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class MessageSqliteOpenHelper extends SQLiteOpenHelper {

	public MessageSqliteOpenHelper(Context context) {
		super(context, null, null, 1);
		throw new UnsupportedOperationException("[message]");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		throw new UnsupportedOperationException("[message]");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new UnsupportedOperationException("[message]");
	}

	public void insertDB(Map<String, String> map) {
		throw new UnsupportedOperationException("[message]");
	}

	public void queryData() {
		throw new UnsupportedOperationException("[message]");
	}

	public void messageDelete() {
		throw new UnsupportedOperationException("[message]");
	}
}
