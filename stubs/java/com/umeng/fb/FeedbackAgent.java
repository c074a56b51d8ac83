// Stand-in for the feedback SDK's agent: no feedback server is contacted, so sync() fetches no
// replies. It keeps the conversation on the device (oldest first): the texts the user sends and
// the replies that arrive as pushes (see FeedbackPush).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	private static final String PREFS = "feedback_conversation";
	private static final String KEY = "replies";

	/** One entry of the conversation. */
	public static class Reply {
		public final String text;
		/** When it was sent or received, in milliseconds. */
		public final long time;
		/** True for the user's own text, false for a reply to it. */
		public final boolean fromUser;

		Reply(String text, long time, boolean fromUser) {
			this.text = text;
			this.time = time;
			this.fromUser = fromUser;
		}
	}

	private final SharedPreferences mPrefs;

	public FeedbackAgent(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void sync() {
	}

	/** Sends the user's text: it joins the conversation. */
	public void sendText(String text) {
		add(text, true);
	}

	/** A reply to the user's feedback has arrived: it joins the conversation. */
	public void addReply(String text) {
		add(text, false);
	}

	public List<Reply> getConversation() {
		List<Reply> list = new ArrayList<Reply>();
		JSONArray array = load();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			list.add(new Reply(o.optString("text"), o.optLong("time"), o.optBoolean("user")));
		}
		return list;
	}

	private void add(String text, boolean fromUser) {
		JSONArray array = load();
		try {
			array.put(new JSONObject().put("text", text).put("time", System.currentTimeMillis())
					.put("user", fromUser));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mPrefs.edit().putString(KEY, array.toString()).commit();
	}

	private JSONArray load() {
		try {
			return new JSONArray(mPrefs.getString(KEY, "[]"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
