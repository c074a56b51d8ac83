/*
 * Drives the in-app update. upDataApk runs only while MDownloadFile.downloadStatus is set and
 * version text exists. It reads the stored download id, asks the download agent for that item's
 * status, and then either opens the install dialog or starts a new download of the installer.
 * checkUpdata accepts a downloaded file only when its versionCode equals the server number and its
 * package name and signers match this app, and it deletes the file otherwise. The dialog's update
 * button checks the signature again before it opens the installer.
 */
package com.valvolor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.updata.UpdataApk;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.DownloadManagerAgent;
import com.jallemex.providers.MDownloadFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdataValvolor {
	public static String TAG = "UpdataValvolor";

	/**
	 * 判断安装包的包名和签名是否与当前应用一致
	 * @param path 安装包路径
	 */
	private static boolean isSignedAsCurrentApp(Context mContext, String path) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null) {
				return false;
			}
			// Signers are compared as sets, so their order and any duplicates don't matter. Any
			// failure, including a missing or unparsable archive, yields false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
		} catch (Exception e) {
			Log.e(TAG, "isSignedAsCurrentApp");
			return false;
		}
	}

	/**
	 * 判断已下载的安装包是否为最新版本
	 * @return 安装包存在且版本一致时返回true
	 */
	public static boolean checkUpdata(Context mContext) {
		boolean checkApkStatus = false;
		// Without version text from the update check there is nothing to compare, so the result
		// stays false.
		if (MyDB.myDB_string_version != null) {
			if (!UpdataApk.checkFile()) {
				Log.e(TAG, "wifi下载安装包失败--目录创建失败");
			} else {
				if (UpdataApk.getCheckAPKFiles("vendorapp.apk")) {
					int version = UpdataApk.checkApkVersion(mContext, MyPath.APKpath_absolute + "/vendorapp.apk");
					if (MyDB.myDB_string_versionNumber == version
							&& isSignedAsCurrentApp(mContext, MyPath.APKpath_absolute + "/vendorapp.apk")) {
						checkApkStatus = true;
					} else {
						// An outdated or wrongly signed file is removed here so it can't be
						// offered for install later.
						UpdataApk.delete("vendorapp.apk");
					}
				}
			}
		}
		return checkApkStatus;
	}

	public static Dialog DLupdata;

	/**
	 * 弹出dialog，显示版本信息
	 * @param mContext activity
	 * @param message 版本信息
	 * @return
	 */
	public static Dialog showDialog(final Context mContext, String message) {
		// The dialog is kept in the static DLupdata so the cancel listener can reach it, and each
		// call replaces the previous one.
		DLupdata = new Dialog(mContext, R.style.dialog);// 创建自定义样式的Dialog
		DLupdata.setContentView(R.layout.dialog_updata_apk);

		Window mWindow = DLupdata.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);  //添加动画
		DLupdata.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView TVmessage = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_message);
		TextView TVupdata = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_updata);
		TextView TVcancel = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_cancel);

		TVmessage.setText(message);
		/**
		 * 立刻更新
		 */
		TVupdata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 安装包升级
				File apkFile = new File(MyPath.APKpath_absolute, "vendorapp.apk");
				// The signature is checked again here because the file may have changed since
				// checkUpdata ran.
				if (isSignedAsCurrentApp(mContext, apkFile.getPath())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  
					mContext.startActivity(intent);
				} else {
					UpdataApk.delete("vendorapp.apk");
				}
				
				SharedPreferences preferences = MyDB.getSharePreferences(mContext);
				SharedPreferences.Editor defaultEditor_apkDownloadVersion = preferences.edit();
				// The stored id is reset to -1 whether or not the install started. The next
				// upDataApk therefore skips the status lookup, leaves iStatus at -1 and starts a
				// fresh download.
				defaultEditor_apkDownloadVersion.putInt("apkDownloadVersion", -1);
				defaultEditor_apkDownloadVersion.commit();
			}
		});
		/**
		 * 稍后升级
		 */
		TVcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DLupdata.cancel();
			}
		});
		DLupdata.show();
		return DLupdata;
	}
	
	/**
	 * APK升级
	 */
	public static void upDataApk(final Activity activity) {
		if (MDownloadFile.downloadStatus&&MyDB.myDB_string_version != null) {
			SharedPreferences preferences = MyDB.getSharePreferences(activity);
			int downloadApkVersion = preferences .getInt("apkDownloadVersion", -1);

			int iStatus = -1;
			// -1 means no download is recorded, so the status query runs only for a real id.
			if (downloadApkVersion!=-1) {
				iStatus = DownloadManagerAgent.getInstance(activity).getDownloadItem(downloadApkVersion).getStatus();
			}
			
			// 状态8表示下载成功
			if (checkUpdata(activity)&&DownloadManager.STATUS_SUCCESSFUL==iStatus) {//已经下载过了
			    UpdataValvolor.showDialog(activity, MyDB.myDB_string_version);
			}else {
				// This branch is reached when the file is missing, outdated or wrongly signed, or
				// when the recorded download hasn't succeeded.
				MDownloadFile mMDownloadFile=new MDownloadFile(activity);
				mMDownloadFile.beginDownload(MyDB.myDB_url_apk, "vendorapp.apk",MyDB.myDB_string_versionNumber,false,"");
			}
		}
	}
}
