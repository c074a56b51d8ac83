/*
 * Launches other apps. openSoft starts a named activity in another package and, if that launch
 * fails, offers to download the app. openIE opens a URL in whichever app handles viewing it.
 */
package com.valvolor.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jallemex.providers.MDownloadFile;

public class OpenAPK {
	/**
	 * 启动其它的应用程序
	 * @param mPackage 包名
	 * @param openActivity 类名
	 * @param down_Uri 未安装时的下载地址
	 * @param mContext 当前活动
	 * @param softName 软件名字
	 */
	public static void openSoft(String mPackage, String openActivity, final String down_Uri, final Context mContext, final String softName) {
		ComponentName name = new ComponentName(mPackage, openActivity);
		try {
			Intent mIntent = new Intent();
			mIntent.setComponent(name);
			// When the component isn't installed, startActivity throws and the catch below offers
			// the download instead.
			mContext.startActivity(mIntent);
		} catch (Exception e) {
			// 未安装时询问是否下载
			new AlertDialog.Builder(mContext).setMessage("您手机中没有安装" + softName + ",是否现在下载").setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 到下载地址去
					if (!CheckSD.checkSDCardIsAvailable()) {
						// Downloading needs mounted external storage, so without it only this
						// message is shown.
						MyToast.ShowToast(mContext, "外部存储空间不可用，请检查后再试");
					} else {
						MDownloadFile mMDownloadFile=new MDownloadFile(mContext);
						mMDownloadFile.beginDownload(down_Uri, softName);
					}
				}
			}).setNegativeButton("否", null).show();
		}
	}

	/**
	 * 调用浏览器软件打开指定网址
	 * @param mUrl 网址
	 * @param context 界面
	 */
	public static void openIE(String mUrl, Context context) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setData(Uri.parse(mUrl));
		// Nothing catches here, so a URI that no app can handle throws from this call.
		context.startActivity(mIntent);
	}
}
