/*
 * Fetches the current user's class list from the server through Json.getInfo, parses the JSON
 * reply and turns each entry whose statue is "0" into a MyClassObject. Results are kept in static
 * fields. MyClassObjectList holds the parsed entries, and only on success is it also published to
 * valvolorMain.Cache_mMyClassList. The int return code says which of these happened, so the list
 * is meaningful only after a return of 2.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.activity.valvolorMain;
import com.valvolor.myclass.MyClassObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetClassContent {
	
	public static String TAG = "GetClassContent";
	public static String acceptData = null;
	private static JSONObject mJSONObject;
	private static JSONArray mJSONArray;
	
	public static ArrayList<MyClassObject> MyClassObjectList;
	public static MyClassObject mMyClassObject;
	
	/*
	 * 参数--uid
	 * 返回值: 0--获取失败, 1--没有课程, 2--成功
	 */
	public static int getMyclassString(String uid) {
		// Any exception thrown while parsing ends in return 0, such as a missing key, since
		// getString and getBoolean throw JSONException. Entries added before the failure stay in
		// MyClassObjectList, and the cache is left as it was.
		try {
			acceptData = Json.getInfo("uid="+uid+"&type=list&statue=0");
			mJSONObject = new JSONObject(acceptData);
			
			//判断该用户是否有课程
			Boolean decideClass = mJSONObject.getBoolean("had_class");
			
			if (!decideClass) {
				// With no classes the method returns before the list is rebuilt, so
				// MyClassObjectList and the cache both keep their earlier contents.
				return 1;
			}
			
			mJSONArray = mJSONObject.getJSONArray("data");
			// A fresh list is made on each call, so entries from an earlier call never mix with
			// this one. An empty data array gives an empty list and still returns 2.
			MyClassObjectList = new ArrayList<MyClassObject>();
			for(int i=0; i< mJSONArray.length(); i++) {
				mMyClassObject = new MyClassObject();
				
				String statue = mJSONArray.getJSONObject(i).getString("statue");
				
				// Entries with any other statue are skipped, even though the request already asked
				// for statue=0. For example, three entries with statues 0, 1 and 0 give a list of
				// two.
				if (statue.equals("0")) {
					
					String class_id = mJSONArray.getJSONObject(i).getString("class_id");//官网课程号
					String study_progress = mJSONArray.getJSONObject(i).getString("study_progress");//学习进度
					String category_name = mJSONArray.getJSONObject(i).getString("category_name");//课程分类名称
					String title = mJSONArray.getJSONObject(i).getString("title");//课程名
					String start_date = mJSONArray.getJSONObject(i).getString("start_date");//开始日期
					String valid = mJSONArray.getJSONObject(i).getString("valid");
					String course_progress = mJSONArray.getJSONObject(i).getString("course_progress");//课程进度
					String end_date = mJSONArray.getJSONObject(i).getString("end_date");//结束日期
					String classNum = mJSONArray.getJSONObject(i).getString("totalLesson");//课数
					String nextTime = mJSONArray.getJSONObject(i).getString("go_class_status");
					String classImg = mJSONArray.getJSONObject(i).getString("smallImg");
					String className = mJSONArray.getJSONObject(i).getString("lesson_name");
					String teacher = mJSONArray.getJSONObject(i).getString("teacher");
					String course_end_day = mJSONArray.getJSONObject(i).getString("course_end_day");
					String room_pw = mJSONArray.getJSONObject(i).getString("room_pw");
					String lesson_start = mJSONArray.getJSONObject(i).getString("lesson_start");
					String room_name = mJSONArray.getJSONObject(i).getString("room_name");
					String room_id = mJSONArray.getJSONObject(i).getString("room_id");
					
					
					mMyClassObject.Setstatue(statue);
					mMyClassObject.Setclass_id(class_id);
					mMyClassObject.Setstudy_progress(study_progress);
					mMyClassObject.Setcategory_name(category_name);
					mMyClassObject.Settitle(title);
					mMyClassObject.Setstart_date(start_date);
					mMyClassObject.Setvalid(valid);
					mMyClassObject.Setcourse_progress(course_progress);
					mMyClassObject.Setend_date(end_date);
					mMyClassObject.SetclassNum(classNum);
					mMyClassObject.SetnextTime(nextTime);
					mMyClassObject.SetclassImg(classImg);
					mMyClassObject.SetclassName(className);
					mMyClassObject.Setteacher(teacher);
					mMyClassObject.Setcourse_end_day(course_end_day);
					mMyClassObject.Setroom_pw(room_pw);
					mMyClassObject.Setlesson_start(lesson_start);
					mMyClassObject.Setroom_name(room_name);
					mMyClassObject.Setroom_id(room_id);
					
					MyClassObjectList.add(mMyClassObject);
					
				}
			}
			
		} catch (Exception e) {
			Log.e("Json--->Exception", "获取班级信息失败");
			return 0;
		}
		
		
		// The cache is set only on the success path, after every kept entry has been added.
		valvolorMain.Cache_mMyClassList = MyClassObjectList; 
		
		
		return 2;
	}
	
}
