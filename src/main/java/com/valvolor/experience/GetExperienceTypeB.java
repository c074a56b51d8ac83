/*
 * Downloads the B-type trial-course lessons and turns each element of the JSON "data" array into
 * an ExperienceObjectTypeB. Groups are numbered in the order they appear. The result is null when
 * no lessons come back or when fetching or parsing fails.
 */
package com.valvolor.experience;

import android.util.Log;

import com.valvolor.json.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 描述：获取B类体验课的课件 (分组)
 * */
public class GetExperienceTypeB {

	public static String TAG = "GetExperienceTypeB";

	/*
	 * 返回值: 按服务器给出的分组顺序排好的课件, 分组从0起编号; 数据为空或有误时为null
	 */
	public static List<ExperienceObjectTypeB> getContent() {
		try {
			String acceptData = Json.getInfo("");
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");
			List<ExperienceObjectTypeB> nowList = new ArrayList<ExperienceObjectTypeB>();
			// 服务器按分组给出课件; setList 按分组的变化分组, 所以这里把分组依次编为0,1,2...
			int group = -1;
			String lastGroup = null;
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject group_json = mJSONArray.getJSONObject(i);
				String nowGroup = group_json.getString("group");
				// A new group number starts whenever the group key differs from the previous
				// element's. For example, keys a, a, b, a give groups 0, 0, 1, 2, so a key that
				// reappears later gets a new number.
				if (!nowGroup.equals(lastGroup)) {
					group++;
					lastGroup = nowGroup;
				}
				ExperienceObjectTypeB mListObjectView = new ExperienceObjectTypeB();
				mListObjectView.setgroup(group);
				mListObjectView.setgroup_name(group_json.getString("group_name"));
				// Every lesson starts in the list as "0", not downloaded.
				mListObjectView.setstatus("0");
				mListObjectView.seturl(group_json.getString("url"));
				mListObjectView.settitle(group_json.getString("title"));// 课件名称
				mListObjectView.setview(group_json.getString("view"));// 0.无课件1.已添加2未发布
				mListObjectView.setlesson_id(group_json.getString("lesson_id"));// 课件ID
				mListObjectView.setvideo_type(group_json.getString("video_type"));
				nowList.add(mListObjectView);
			}
			// 分组的名称取自组内第一课 (ExperienceAdapterTypeB.getGroupView), 没有课件就没有可显示的分组
			if (nowList.isEmpty()) {
				Log.e(TAG, "没有课件");
				return null;
			}
			return nowList;
		} catch (Exception e) {
			Log.e(TAG, "getContent");
		}
		return null;
	}
}
