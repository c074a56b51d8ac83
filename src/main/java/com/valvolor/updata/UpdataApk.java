/*
 * Manages the folder at MyPath.APKpath_absolute that holds a downloaded installer. It creates that
 * folder, checks for an exact file name, reads an archive's versionCode and deletes one entry or
 * all of them. Every path here comes from MyPath.init, so that must run first, and checkApkVersion
 * also stores the version it last read in APKversion.
 */
package com.valvolor.updata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valvolor.util.MyPath;

import java.io.File;

public class UpdataApk {
	public static final String TAG = "UpdataApk";
	public static String APKname = null;
	/**
	 * app版本
	 */
	public static int APKversion = 0;

	public static boolean checkFile() {
		File mFile = new File(MyPath.APKpath_absolute);
		if (!mFile.isDirectory()) {
			mFile.mkdir();
		}
		return mFile.isDirectory();
	}

	public static boolean getCheckAPKFiles(String name) {
		boolean status = false;
		// The listing is iterated directly, so this relies on checkFile having created the folder.
		File[] mFile = new File(MyPath.APKpath_absolute).listFiles();
		for (File nowFile : mFile) {
			if (name.equals(nowFile.getName())) {
				status = true;
				break;
			}
		}
		return status;
	}

	/**
	 * 返回版本号，读取失败时返回1
	 * @param mContext
	 * @param path 安装包路径
	 */
	public static int checkApkVersion(Context mContext, String path) {
		int version = 1;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo mPackageInfo = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			// If the archive can't be parsed, the returned info is null and this access throws, so
			// the catch returns the default 1.
			UpdataApk.APKversion = mPackageInfo.versionCode;
			version = UpdataApk.APKversion;
		} catch (Exception e) {
			Log.e(TAG, "checkApkVersion");
		}
		return version;
	}

	public static void deletes() {
		File[] mFile = new File(MyPath.APKpath_absolute).listFiles();
		if (mFile.length > 0) {
			for (File nowFile : mFile) {
				nowFile.delete();
			}
		}
	}

	public static void delete(String name) {
		File nFile = new File(MyPath.APKpath_absolute + "/" + name);
		nFile.delete();
	}
}
