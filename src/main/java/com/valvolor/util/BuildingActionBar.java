/*
 * Replaces an activity's action bar contents with an inflated layout and hides the home icon and
 * the title. The screen can then find the bar's own buttons and text with findViewById.
 */
package com.valvolor.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义标题栏
 */
public class BuildingActionBar {

	/**
	 * 把标题栏换成指定的布局, 之后界面可用 findViewById 找到其中的控件
	 * @param layout 标题栏布局
	 * @param activity 当前界面
	 */
	public static void setActionBarLayout(int layout, Activity activity) {
		// The activity's theme must provide an action bar; getActionBar returns null otherwise.
		ActionBar mActionBar = activity.getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		View mView = LayoutInflater.from(activity).inflate(layout, null);
		mActionBar.setCustomView(mView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
