/*
 * Loads one class's detail data from the server and exposes two parts of it: the stage review list
 * and the live lesson list. The constructor makes the request and parses the reply into a static
 * JSONObject. It also copies the big image URL and the unpublished value into static fields. The
 * two getters then read that shared object, so they give data only after construction and always
 * reflect the most recently constructed instance. Each getter rebuilds its static list on every
 * call.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.myclass.MyClassObject_StageData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassDetailsCotent {
	
	public static String acceptData = null;
	private static JSONObject mJSONObject;
	
	public static String desPic="0";//班级详情的大图Url
	public static String unpublished ="";
	
	public static ArrayList<MyClassObject_StageData> MyClassObject_StageDataList;
	public static MyClassObject_StageData mMyClassObject_StageData;
	
	public static ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList;
	
	/*
	 * class_id, uid
	 */
	public GetClassDetailsCotent(String class_id, String uid) {
		// A null reply and a parse error both clear mJSONObject, so the getters cannot return the
		// previous class's data. desPic and unpublished are not reset in these cases and keep
		// their earlier values.
		acceptData = Json.getInfo("type=liveReviewDetail&class_id="+class_id+"&uid="+uid);
		try {
			if (acceptData != null) {
				mJSONObject = new JSONObject(acceptData);
				// Both values come from live.class_data. If either key is missing, the catch sets
				// mJSONObject to null, so both getters return no entries for this class.
				desPic = mJSONObject.getJSONObject("live").getJSONObject("class_data").getString("bigImg");
				unpublished  = mJSONObject.getJSONObject("live").getJSONObject("class_data").getString("unpublished");
			} else {
				mJSONObject = null;
			}
			
		} catch (JSONException e) {
			mJSONObject = null;// 不用上一个班级的数据
			Log.e("Json--->GetClassDetailsCotent", "获取班级信息失败");
		}
	}
	
	public ArrayList<MyClassObject_StageData> getMyclassDetailsString_StageData() {
		
		// This getter always returns a list, never null. The list is empty when there is no parsed
		// reply or when stage.data is missing. It holds the entries read so far if a later entry
		// fails.
		MyClassObject_StageDataList = new ArrayList<MyClassObject_StageData>();
		try {
			if (mJSONObject != null) {
				JSONArray mJSONArray = mJSONObject.getJSONObject("stage").getJSONArray("data");
				
				for(int i=0; i< mJSONArray.length(); i++) {
					mMyClassObject_StageData = new MyClassObject_StageData();
					
					String review_name = mJSONArray.getJSONObject(i).getString("name");//名称
					mMyClassObject_StageData.setreview_name(review_name);
					String review_num = mJSONArray.getJSONObject(i).getString("num");//回顾索引号
					mMyClassObject_StageData.setreview_num(review_num);
					String review_id = mJSONArray.getJSONObject(i).getString("id");//回顾id
					mMyClassObject_StageData.setreview_id(review_id);
					String review_class_id = mJSONArray.getJSONObject(i).getString("class_id");//类id
					mMyClassObject_StageData.setreview_class_id(review_class_id);
					
					MyClassObject_StageDataList.add(mMyClassObject_StageData);
				}
			}
			
			
		}catch (Exception e) {
			Log.e("Json--->GetClassDetailsCotent", "获取班级信息失败");
		}
		
		return MyClassObject_StageDataList;
	}
	
	public ArrayList<MyClassObject_Details_Live> getMyclassDetailsString_Live_Data() {
		
		// Unlike the stage getter, this one uses null to mean no data. The list is allocated only
		// after live.data is found, so a missing reply or a missing key returns null, while an
		// empty array returns an empty list.
		MyClassObject_Details_LiveList = null;// 没有数据时不返回上一个班级的
		try {
			if (mJSONObject != null) {
				JSONArray mJSONArray = mJSONObject.getJSONObject("live").getJSONArray("data");
				MyClassObject_Details_LiveList = new ArrayList<MyClassObject_Details_Live>();
				
				for(int i=0; i< mJSONArray.length(); i++) {
					// A new object is made for each entry, so every list element is a distinct
					// instance.
					MyClassObject_Details_Live nowMyClassObject_Details_Live = new MyClassObject_Details_Live();
					String lesson_time = ((JSONObject) mJSONArray.get(i)).getString("lesson_time");//课堂时间
					nowMyClassObject_Details_Live.setlesson_time(lesson_time);
					String end_date = ((JSONObject) mJSONArray.get(i)).getString("end_date");//结束日期
					nowMyClassObject_Details_Live.setend_date(end_date);
					String title = ((JSONObject) mJSONArray.get(i)).getString("title");//课程xx
					nowMyClassObject_Details_Live.settitle(title);
					String room_name = ((JSONObject) mJSONArray.get(i)).getString("room_name");//教室xx
					nowMyClassObject_Details_Live.setroom_name(room_name);
					String lesson_date = ((JSONObject) mJSONArray.get(i)).getString("lesson_date");//课堂日期
					nowMyClassObject_Details_Live.setlesson_date(lesson_date);
					String teacher = ((JSONObject) mJSONArray.get(i)).getString("teacher");//老师
					nowMyClassObject_Details_Live.setteacher(teacher);
					String lesson_id = ((JSONObject) mJSONArray.get(i)).getString("lesson_id");//课堂id
					nowMyClassObject_Details_Live.setlesson_id(lesson_id);
					String room_pwd = ((JSONObject) mJSONArray.get(i)).getString("room_pwd");//课堂密码
					nowMyClassObject_Details_Live.setroom_pwd(room_pwd);
					String start_date = ((JSONObject) mJSONArray.get(i)).getString("start_date");//开始日期
					nowMyClassObject_Details_Live.setstart_date(start_date);
					String week = ((JSONObject) mJSONArray.get(i)).getString("week");//周几
					nowMyClassObject_Details_Live.setweek(week);
			
					
					MyClassObject_Details_LiveList.add(nowMyClassObject_Details_Live);
				}
				
			}
			
			
		}catch (JSONException e) {
			Log.e("Json--->GetClassDetailsCotent", "getMyclassDetailsString_Live_Data");
		}
		 
		
		return MyClassObject_Details_LiveList;
	}
	
}
