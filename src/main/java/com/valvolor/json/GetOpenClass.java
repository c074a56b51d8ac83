/*
 * Fetches the trial-course list and maps each JSON "data" element to an OpenClassObject with
 * title, teacher, lesson count, image, list type and content address, keeping server order. Any
 * failure returns null instead of a partial list.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.activity.OpenClassObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOpenClass {

	public static String TAG = "GetOpenClass";

	/*
	 * 返回值: 体验课列表, 获取失败返回null
	 */
	public static ArrayList<OpenClassObject> getOpenClass() {
		try {
			String acceptData = Json.getInfo("");
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");

			ArrayList<OpenClassObject> OpenClassObjectList = new ArrayList<OpenClassObject>();
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject item = mJSONArray.getJSONObject(i);
				OpenClassObject mOpenClassObject = new OpenClassObject();
				mOpenClassObject.settitle(item.getString("title"));//课程名
				mOpenClassObject.setteacher(item.getString("teacher"));//老师
				mOpenClassObject.setclassNum(item.getString("lesson_num"));//课数
				mOpenClassObject.setimg(item.getString("img"));//课程图片
				mOpenClassObject.setlistType(item.getString("list_type"));//"0" A类, "1" B类
				// The content address is only stored here; it is not fetched.
				mOpenClassObject.seturl(item.getString("url"));//体验课内容的地址
				OpenClassObjectList.add(mOpenClassObject);
			}
			return OpenClassObjectList;
		} catch (Exception e) {
			Log.e(TAG, "获取体验课失败");
		}
		return null;
	}

}
