/*
 * Fetches course data as a JSON string and turns it into a flat lesson list with a fixed preface
 * lesson first. The string must parse as an array whose element at index 2 is an object holding a
 * "list" array, and each entry of that array becomes one lesson. The parsed objects and the built
 * list are kept in static fields, so the latest call's results stay visible to other classes.
 */
package com.valvolor.experience;

import android.util.Log;

import com.valvolor.json.Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 描述：获取下载课件
 * */
public class GetExperienceTypeA {

	public static JSONArray mJSONArray = null;
	public static JSONObject mJsonCourseware = null;
	private static ArrayList<ExperienceObjectTypeA> mExperienceObjectTypeAList = null;
	public static String acceptData = "";
	
	public static ArrayList<ExperienceObjectTypeA> getContent() {

		ArrayList<ExperienceObjectTypeA> nowList = null;
		
		try {
			
			// The result is stored statically; an empty result is logged and leaves nowList null.
			acceptData = Json.getInfo("");
			if (!acceptData.equals("")) {
				mJSONArray = new JSONArray(acceptData);

				// 课件列表
				mJsonCourseware = (JSONObject) mJSONArray.get(2);
				JSONArray group = mJsonCourseware.getJSONArray("list");

				mExperienceObjectTypeAList = new ArrayList<ExperienceObjectTypeA>();

				// One extra pass makes room for the preface at index 0, so JSON item i-1 fills
				// slot i; a list of 3 items yields 4 lessons.
				for (int i = 0; i < group.length()+1; i++) {
					
					ExperienceObjectTypeA mListObjectView = new ExperienceObjectTypeA();

					if(i == 0){
						
						// The preface entry is fixed in code with lesson id "99", view "1" and an
						// ".mp4" extension.
						mListObjectView.setstatus("0");
						mListObjectView.seturl("http://bcs.duapp.com/course-ware/media/qianyan.mp4");// url
						mListObjectView.settitle("前言");// 课件名称
						mListObjectView.setview("1");
						mListObjectView.setlesson_id("99");// 课件ID
						mListObjectView.setvideo_type(".mp4");
						
					}else{
						
						// 子集json
						JSONObject group_json = (JSONObject) group.get(i-1);

						// 子集
						String url = group_json.getString("url");
						String title = group_json.getString("title");
						String view = group_json.getString("view");// 0.无课件1.已添加2未发布
						String lesson_id = group_json.getString("lesson_id");
						String video_type = group_json.getString("video_type");

						// Every lesson starts with status "0" before any download state is known.
						mListObjectView.setstatus("0");
						mListObjectView.seturl(url);
						mListObjectView.settitle(title);// 课件名称
						mListObjectView.setview(view);
						mListObjectView.setlesson_id(lesson_id);// 课件ID
						mListObjectView.setvideo_type(video_type);
					}

					mExperienceObjectTypeAList.add(mListObjectView);

				}
				
				nowList = mExperienceObjectTypeAList;
				
			} else {

				Log.e("Get_Version", "服务器数据为空");
			}
		} catch (Exception e) {
			// Any parse failure, such as a missing key or fewer than three array elements, is
			// logged, and the method returns null instead of a partial list.
			Log.e("GetExperienceTypeA","getContent");
		}
		
		return nowList;
	}
	


}
