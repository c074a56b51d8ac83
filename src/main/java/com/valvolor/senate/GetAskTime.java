/*
 * Talks to the leave endpoint: one method submits a leave request and the other fetches the user's
 * leave history. Both keep the raw response in the shared static acceptData and parse it as JSON.
 * sendAskTime also leaves the server's text in the static message, which the caller reads after
 * the result code returns. Both are meant to run off the main thread, after Json.isConnected(URL).
 */
package com.valvolor.senate;

import android.util.Log;

import com.valvolor.json.Json;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：请假 -- 提交请假申请, 获取请假记录
 * 调用前先用 Json.isConnected(URL) 设定请求的网址
 */
public class GetAskTime {

	public static String TAG = "GetAskTime";
	/** 请假接口 */
	public static final String URL = "http://www.school.example/api/app/leave.php";
	public static String acceptData = null;
	/** 服务器返回的提示 */
	public static String message = null;

	/*
	 * 参数--uid, 开始时间, 结束时间, 请假原因 (时间格式 yyyy-MM-dd HH:mm)
	 * 返回值: 0--提交失败, 1--服务器拒绝(原因在 message), 2--成功
	 */
	public static int sendAskTime(String uid, String start, String end, String reason) {
		try {
			// The times and reason are URL-encoded because they contain spaces and colons and
			// possibly Chinese text; uid is appended as it is.
			acceptData = Json.getInfo("uid=" + uid + "&type=ask&start="
					+ URLEncoder.encode(start, "UTF-8") + "&end="
					+ URLEncoder.encode(end, "UTF-8") + "&reason="
					+ URLEncoder.encode(reason, "UTF-8"));
			JSONObject mJSONObject = new JSONObject(acceptData);
			message = mJSONObject.getString("message");
			// message is read before status, so a reply lacking message falls into the catch and
			// returns 0 even when status is present.
			return mJSONObject.getBoolean("status") ? 2 : 1;
		} catch (Exception e) {
			Log.e(TAG, "提交请假失败");
			return 0;
		}
	}

	/*
	 * 参数--uid
	 * 返回值: 请假记录(start, end, reason, state), 获取失败为 null
	 */
	public static ArrayList<HashMap<String, String>> getAskTimeRecord(String uid) {
		try {
			acceptData = Json.getInfo("uid=" + uid + "&type=list");
			JSONArray mJSONArray = new JSONObject(acceptData).getJSONArray("data");
			ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject record = mJSONArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// The start and end labels are built into the values here, so the list adapter can
				// bind these strings directly.
				map.put("start", "开始: " + record.getString("start"));
				map.put("end", "结束: " + record.getString("end"));
				map.put("reason", record.getString("reason"));
				map.put("state", record.getString("state"));
				recordList.add(map);
			}
			return recordList;
		} catch (Exception e) {
			Log.e(TAG, "获取请假记录失败");
			return null;
		}
	}
}
