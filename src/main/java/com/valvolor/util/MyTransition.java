/*
 * Holds the two slide animations for opening and leaving screens. Each must be called right after
 * startActivity or finish, because overridePendingTransition only affects the transition that was
 * just requested.
 */
package com.valvolor.util;

import android.app.Activity;

import com.example.valvolor_app.R;

/**
 * 界面切换动画
 */
public class MyTransition {

	/**
	 * 进入新界面: 新界面从右边推入, 当前界面向左推出
	 */
	public static void ComeIn(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 返回: 上一界面从左边推入, 当前界面向右推出
	 */
	public static void ComeOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
