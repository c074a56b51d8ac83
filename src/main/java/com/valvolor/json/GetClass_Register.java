/*
 * Fetches the server's current time and returns the JSON "time" field as a decimal string, or null
 * when the request or parsing fails.
 */
package com.valvolor.json;

import android.util.Log;

import org.json.JSONObject;

public class GetClass_Register {

	public static String TAG = "GetClass_Register";

	/*
	 * 返回值: 服务器当前时间 (秒), 获取失败为 null
	 */
	public static String GetClassRegister() {
		try {
			String acceptData = Json.getInfo("type=serverTime");
			return String.valueOf(new JSONObject(acceptData).getLong("time"));
		} catch (Exception e) {
			Log.e(TAG, "获取服务器时间失败");
		}
		return null;
	}
}
