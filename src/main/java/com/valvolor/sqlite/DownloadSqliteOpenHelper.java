package com.valvolor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadSqliteOpenHelper extends SQLiteOpenHelper {

	public DownloadSqliteOpenHelper(Context context) {
		super(context, null, null, 1);
		throw new UnsupportedOperationException("[download]");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		throw new UnsupportedOperationException("[download]");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new UnsupportedOperationException("[download]");
	}

	public String queryData(String url, String fileName) {
		throw new UnsupportedOperationException("[download]");
	}
}
