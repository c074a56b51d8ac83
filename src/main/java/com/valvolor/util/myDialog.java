/*
 * Builds two ready-made dialogs for an Activity. One is a yes/no confirmation whose positive
 * button finishes that activity. The other uses a custom layout and is closed by its own button.
 */
package com.valvolor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.example.valvolor_app.R;

/**
 * 常用对话框
 */
public class myDialog {

	/**
	 * 询问是否退出, 选"是"时结束界面
	 */
	public static void myDialog_Finish(final Activity activity) {
		// The negative button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage("是否退出?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("否", null).show();
	}

	/**
	 * 显示微信对话框, 点按钮关闭
	 */
	public static void showWeixinDialog(Activity activity) {
		// Declared final so the click listener below can dismiss it.
		final Dialog mDialog = new Dialog(activity, R.style.dialog);
		mDialog.setContentView(R.layout.dialog_weixin);
		mDialog.findViewById(R.id.dialog_weixin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
