/*
 * Requests the review videos of one class stage for a user. It builds one MyClassObject_download
 * per JSON "data" element, holding its title, address, lesson id and video type.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_download;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetClassVideoUrl {

	public static String TAG = "GetClassVideoUrl";

	/*
	 * 参数--class_id, stage_id, uid
	 * 返回值: 该阶段的回顾视频列表, 获取失败为 null
	 */
	public static ArrayList<MyClassObject_download> getClassVideoUrl(String class_id, String stage_id, String uid) {
		ArrayList<MyClassObject_download> mList = new ArrayList<MyClassObject_download>();
		try {
			// The three arguments are joined into the query exactly as given, without URL
			// encoding.
			String acceptData = Json.getInfo("type=stageVideo&class_id=" + class_id
					+ "&stage_id=" + stage_id + "&uid=" + uid);
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject nowJSONObject = mJSONArray.getJSONObject(i);
				MyClassObject_download mMyClassObject_download = new MyClassObject_download();
				mMyClassObject_download.settitle(nowJSONObject.getString("title"));// 课件名称
				mMyClassObject_download.seturi(nowJSONObject.getString("url"));// 视频地址
				mMyClassObject_download.setlesson_id(nowJSONObject.getString("lesson_id"));// 课件id
				mMyClassObject_download.setvideoType(nowJSONObject.getString("video_type"));// 视频类型
				mList.add(mMyClassObject_download);
			}
		} catch (Exception e) {
			// The list is filled inside the try, so a failure on any element discards the elements
			// already parsed and returns null rather than a partial list.
			Log.e(TAG, "获取回顾视频失败");
			return null;
		}
		return mList;
	}
}
