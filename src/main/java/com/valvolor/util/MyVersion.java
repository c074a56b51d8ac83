/*
 * Reads this app's own version name and version code from the package manager. Both public getters
 * go through getPackageInfo.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本
 */
public class MyVersion {

	/**
	 * @return 版本名, 如 "1.0"
	 */
	public static String GetVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * @return 版本号, 与服务器的最新版本号比较
	 */
	public static int getVerCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for the basic fields. A missing package becomes an unchecked
			// exception, so callers need no try block.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 本应用的包总是存在
			throw new IllegalStateException(e);
		}
	}
}
