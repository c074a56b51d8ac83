/*
 * Restores a saved login at start-up. When the AUTO_ISCHECK flag that LoginActivity writes after a
 * successful login is set, it copies the stored user id, payfor and myIdentity values back into
 * MyDB's static fields and returns true; otherwise it returns false.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.valvolor.util.MyDB;

/**
 * 
 * @功能 判断是否已经登陆,返回true或者false
 * */

public class GetLoginStatus {
	
	public static final String TAG = "GetLoginStatus";
	
	@SuppressLint({ "WorldReadableFiles" })
	public static boolean getLogin(Context mContext) {
		boolean b = false;
		if (MyDB.getSharePreferences(mContext).getBoolean("AUTO_ISCHECK", false)) {
			try{
			MyDB.publicUid = MyDB.getSharePreferences(mContext).getString("userUid", "");
			MyDB.payfor = MyDB.getSharePreferences(mContext).getString("payfor", "");
			MyDB.myIdentity = MyDB.getSharePreferences(mContext).getString("myIdentity", "");
			b = true;
			}catch (Exception e) {
				Log.e(TAG, "崩溃了:getLogin()");
			}
		}
		return b;
	}
}
