// Stand-in for the feedback SDK's pushed message: the custom payload of a push.
package com.umeng.fb.push;

public class FBMessage {
	final String text;

	public FBMessage(String text) {
		this.text = text;
	}
}
