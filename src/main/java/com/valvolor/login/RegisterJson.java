/*
 * Builds the two registration requests as URL-encoded form strings, passes them to Json.getInfo
 * and reads the integer status field of the JSON reply. Step 1 sends the phone number and returns
 * the raw status. Step 2 sends password, code and phone, and returns true only for status 0.
 */
package com.valvolor.login;

import android.util.Log;

import com.valvolor.json.Json;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 
 * @功能 发送注册JSON包
 * 
 * */

public class RegisterJson {
	public static String TAG = "RegisterJson";

	/**
	 * @param sETphoneNumber
	 *            手机号
	 * @描述 发送手机号获取发送验证码
	 */

	public static int sendRegister(String sETphoneNumber) {
		// Stays 2 when any exception occurs, and Register treats 2 as a server error.
		int status = 2;
		try {
			String acceptData = Json.getInfo("step=1&tel=" + URLEncoder.encode(sETphoneNumber, "UTF-8"));
			JSONObject mJSONObject = new JSONObject(acceptData);
			status = mJSONObject.getInt("status");
		} catch (Exception e) {
			Log.e(TAG, "SendRegister");
		}
		return status;
	}

	/**
	 * @param sPassword
	 *            密码
	 * @param sAuthCode
	 *            验证码
	 * @param sETphoneNumber
	 *            手机号
	 * @描述 发送验证码
	 */

	public static boolean sendAuthCode(String sPassword, String sAuthCode,
			String sETphoneNumber) {

		boolean b = false;
		try {
			String acceptData = Json.getInfo("step=2&password=" + URLEncoder.encode(sPassword, "UTF-8") + "&code="
					+ URLEncoder.encode(sAuthCode, "UTF-8") + "&tel=" + URLEncoder.encode(sETphoneNumber, "UTF-8"));
			JSONObject mJSONObject = new JSONObject(acceptData);
			int status = mJSONObject.getInt("status");
			if (status == 0) {
				b = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "sendAuthCode");
		}
		return b;
	}
}
