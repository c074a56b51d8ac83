package com.valvolor.qq;

import android.app.Activity;

public class QQLogin {

	public void Login(Activity mActivity) {
		throw new UnsupportedOperationException("[login]");
	}
}
