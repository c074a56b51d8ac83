// Stand-in for the feedback SDK's push part: it consumes feedback replies that come as pushes.
// A feedback reply is a push whose custom payload begins with "feedback:" (the reply text
// follows); it joins the feedback conversation (FeedbackAgent). Every other push is left to the
// app.
package com.umeng.fb.push;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class FeedbackPush {
	private static final String REPLY_MARK = "feedback:";
	private static FeedbackPush sInstance;
	private Context mContext;

	private FeedbackPush() {
	}

	public static synchronized FeedbackPush getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FeedbackPush();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	/** Setting up the reply notifications of the feedback server: nothing to do without one. */
	public void init(boolean enable) {
	}

	/** True when the message is a feedback reply (and so is consumed here). */
	public boolean dealFBMessage(FBMessage message) {
		if (message.text == null || !message.text.startsWith(REPLY_MARK)) {
			return false;
		}
		new FeedbackAgent(mContext).addReply(message.text.substring(REPLY_MARK.length()));
		return true;
	}
}
