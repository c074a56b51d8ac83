// Stand-in for the push SDK's click tracking: records nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack sInstance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UTrack();
		}
		return sInstance;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
