// Stand-in for the feedback SDK's push part: it consumes feedback replies that come as pushes.
// A feedback reply is a push whose custom payload begins with "feedback:" (the reply text
// follows); every other push is left to the app.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
	private static final String REPLY_MARK = "feedback:";
	private static FeedbackPush sInstance;

	private FeedbackPush() {
	}

	public static synchronized FeedbackPush getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FeedbackPush();
		}
		return sInstance;
	}

	/** Setting up the reply notifications of the feedback server: nothing to do without one. */
	public void init(boolean enable) {
	}

	/** True when the message is a feedback reply (and so is consumed here). */
	public boolean dealFBMessage(FBMessage message) {
		return message.text != null && message.text.startsWith(REPLY_MARK);
	}
}
