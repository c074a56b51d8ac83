// Stand-in for the feedback SDK's agent: no feedback server is contacted, so sync() fetches no
// replies.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
