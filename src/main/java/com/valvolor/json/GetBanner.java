/*
 * Fetches the banner list and maps each element of the JSON "data" array, in server order, to a
 * BannerObject holding its image address and click-through link.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.activity.BannerObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBanner {

	public static String TAG = "GetBanner";

	/*
	 * 返回值: 广告栏列表, 获取失败返回null
	 */
	public static ArrayList<BannerObject> getBanner() {
		// Any failure, including a missing img or link key in a single element, drops the whole
		// list and returns null. An empty data array yields an empty list.
		try {
			String acceptData = Json.getInfo("");
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");

			ArrayList<BannerObject> BannerObjectList = new ArrayList<BannerObject>();
			for (int i = 0; i < mJSONArray.length(); i++) {
				BannerObject mBannerObject = new BannerObject();
				mBannerObject.seturl(mJSONArray.getJSONObject(i).getString("img"));//图片地址
				mBannerObject.setlink(mJSONArray.getJSONObject(i).getString("link"));//点击打开的网页
				BannerObjectList.add(mBannerObject);
			}
			return BannerObjectList;
		} catch (Exception e) {
			Log.e(TAG, "获取广告栏失败");
		}
		return null;
	}

}
