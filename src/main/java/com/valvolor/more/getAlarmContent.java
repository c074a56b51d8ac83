/*
 * Fetches the user's upcoming live lessons from the server and splits each lesson_date string into
 * separate year, month, day, hour and minute fields of an AlarmObject. These are the fields
 * SetBeforeTime reads back to compute reminder times.
 */
package com.valvolor.more;

import android.util.Log;

import com.valvolor.json.Json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @功能 获取用户将要上的直播课的时间 (上课提醒用)
 */
public class getAlarmContent {

	public static String TAG = "getAlarmContent";

	/*
	 * 参数--uid
	 * 返回值: 用户将要上的直播课, 最近的在前; 没有将要上的课或获取失败返回null
	 */
	public static List<AlarmObject> getAlarmJson(String uid) {
		try {
			String acceptData = Json.getInfo("type=alarm&uid=" + uid);
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			List<AlarmObject> mAlarmObjectList = new ArrayList<AlarmObject>();
			for (int i = 0; i < mJSONArray.length(); i++) {
				Calendar mCalendar = Calendar.getInstance();
				// Every entry's lesson_date must match yyyy-MM-dd HH:mm; a parse or JSON error on
				// any single entry abandons the whole list and the method returns null.
				mCalendar.setTime(mFormat.parse(mJSONArray.getJSONObject(i).getString("lesson_date")));// 上课时间
				AlarmObject mAlarmObject = new AlarmObject();
				mAlarmObject.setyear(mCalendar.get(Calendar.YEAR));
				// Calendar months are 0-based, so adding one keeps mon 1-based; getLessonTime
				// subtracts it again.
				mAlarmObject.setmon(mCalendar.get(Calendar.MONTH) + 1);
				mAlarmObject.setday(mCalendar.get(Calendar.DAY_OF_MONTH));
				mAlarmObject.sethour(mCalendar.get(Calendar.HOUR_OF_DAY));
				mAlarmObject.setmin(mCalendar.get(Calendar.MINUTE));
				mAlarmObjectList.add(mAlarmObject);
			}
			// An empty data array is reported as null, the same as a failure, so callers only need
			// a null check.
			return mAlarmObjectList.isEmpty() ? null : mAlarmObjectList;
		} catch (Exception e) {
			Log.e(TAG, "获取上课时间失败");
		}
		return null;
	}
}
