/*
 * Fetches the latest version info and returns {versionCode, notice}. It also stores the apk
 * address in the shared MyDB.myDB_url_apk, except when versionCode is "n", in which case the apk
 * key is not read at all.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import org.json.JSONObject;

public class Get_Version {

	public static String TAG = "Get_Version";

	/*
	 * 返回值: {最新版本号或"n", 更新说明}, 获取失败返回null
	 * 有版本号时同时记下安装包地址 MyDB.myDB_url_apk
	 */
	public static String[] getVersion() {
		try {
			String acceptData = Json.getInfo("");
			JSONObject mJSONObject = new JSONObject(acceptData);

			String versionCode = mJSONObject.getString("versionCode");//最新版本号
			String notice = mJSONObject.getString("notice");//更新说明
			if (!versionCode.equals("n")) {
				MyDB.myDB_url_apk = mJSONObject.getString("apk");//安装包地址
			}
			return new String[] { versionCode, notice };
		} catch (Exception e) {
			Log.e(TAG, "获取版本信息失败");
		}
		return null;
	}

}
