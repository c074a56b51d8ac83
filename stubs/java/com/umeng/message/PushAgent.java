// Stand-in for the push SDK's agent: no push server is contacted. It keeps the handler the app
// sets, so that whoever plays the push server delivers a push by calling
// PushAgent.getInstance(context).getMessageHandler().dealWithCustomMessage(context, message).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;
	private UmengMessageHandler mMessageHandler;

	private PushAgent() {
	}

	/** One agent per process, whatever the context. */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	/** Registering with the push server: nothing to do without one. */
	public void enable() {
	}

	/** Reporting the app start to the push server: nothing to do without one. */
	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	/** The handler last set, or null; a push is delivered to it. */
	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}
}
