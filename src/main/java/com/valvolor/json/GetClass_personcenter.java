/*
 * Fetches a user's profile by uid and copies the name, avatar address and VIP flag into a
 * MyPersonCenterObject. Any missing field or failed request yields null.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.personcenter.MyPersonCenterObject;

import org.json.JSONObject;

public class GetClass_personcenter {

	public static String TAG = "GetClass_personcenter";

	/*
	 * 参数--uid
	 * 返回值: 用户名、头像、VIP, 获取失败返回null
	 */
	public static MyPersonCenterObject getClassPersonCenter(String uid) {
		try {
			String acceptData = Json.getInfo("type=personCenter&uid=" + uid);
			JSONObject mJSONObject = new JSONObject(acceptData);

			MyPersonCenterObject mMyPersonCenterObject = new MyPersonCenterObject();
			mMyPersonCenterObject.setUserName(mJSONObject.getString("name"));//用户名
			mMyPersonCenterObject.setUserImg(mJSONObject.getString("avatar"));//头像地址
			// getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
			// throws and ends in null.
			mMyPersonCenterObject.setVip(mJSONObject.getBoolean("vip"));//是否VIP
			return mMyPersonCenterObject;
		} catch (Exception e) {
			Log.e(TAG, "获取个人信息失败");
		}
		return null;
	}

}
