/*
 * Logs in with a URL-encoded username and password. On status "y" it stores uid, payfor and
 * identity in the shared MyDB fields and returns "y"; otherwise it returns the server's info text
 * or a fixed failure message.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import org.json.JSONObject;

import java.net.URLEncoder;

public class Send_Login {

	public static String TAG = "Send_Login";

	/*
	 * 参数--帐号(手机号)、密码; 第三个参数帐号密码登录时为空, 不发送
	 * 返回值: 登录成功返回"y"并记下uid、payfor、身份, 否则返回要显示的提示
	 */
	public static String sendLogin(String name, String password, String extra) {
		try {
			String acceptData = Json.getInfo("username=" + URLEncoder.encode(name, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8"));
			JSONObject mJSONObject = new JSONObject(acceptData);
			if (!mJSONObject.getString("status").equals("y")) {
				return mJSONObject.getString("info");// 服务器的提示
			}
			// These globals are written only after the status check passes, so a rejected login
			// leaves the previous values in place.
			MyDB.publicUid = mJSONObject.getString("uid");
			MyDB.payfor = mJSONObject.getString("payfor");
			MyDB.myIdentity = mJSONObject.getString("identity");
			return "y";
		} catch (Exception e) {
			Log.e(TAG, "登录失败");
		}
		return "登录失败!";
	}

}
