/*
 * Starts QQ sign-in by storing the login address in the shared MyDB.WebUrl, then opening
 * WebActivity with the forward slide animation.
 */
package com.valvolor.qq;

import android.app.Activity;
import android.content.Intent;

import com.valvolor.activity.WebActivity;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;

/**
 * @功能 QQ登录: 在网页界面打开网站的QQ登录页
 */
public class QQLogin {

	public void Login(Activity mActivity) {
		MyDB.WebUrl = MyDB.publicUri_login_qq;// WebActivity 创建时读取
		Intent intent = new Intent(mActivity, WebActivity.class);
		mActivity.startActivity(intent);
		MyTransition.ComeIn(mActivity);
	}
}
