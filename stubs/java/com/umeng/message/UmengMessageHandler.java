// Stand-in for the push SDK's message handler: the base ignores a custom message; the app
// overrides dealWithCustomMessage to handle it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
