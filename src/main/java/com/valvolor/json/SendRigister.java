/*
 * Submits a lesson check-in with a rating and comment for the logged-in user (MyDB.publicUid). It
 * returns "1" when ret is 1, the server's msg otherwise, or a fixed retry message on any failure.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SendRigister {

	public static String TAG = "SendRigister";

	/*
	 * 参数--classId, lessonId, comment 评价内容, rating 2 很好 / 1 好 / -1 不好
	 * 返回值: "1" 报到成功, 否则为要显示的提示
	 */
	public static String sendRigister(String classId, String lessonId, String comment, int rating) {
		try {
			// Only the comment is URL-encoded, as UTF-8. A null comment throws and ends in the
			// fixed failure message.
			String acceptData = Json.getInfo("type=register&uid=" + MyDB.publicUid
					+ "&class_id=" + classId + "&lesson_id=" + lessonId
					+ "&rating=" + rating + "&comment=" + URLEncoder.encode(comment, "UTF-8"));
			JSONObject mJSONObject = new JSONObject(acceptData);
			if (mJSONObject.getInt("ret") == 1) {
				return "1";
			}
			return mJSONObject.getString("msg");
		} catch (Exception e) {
			Log.e(TAG, "报到失败");
		}
		return "报到失败,请稍后再试!";
	}
}
