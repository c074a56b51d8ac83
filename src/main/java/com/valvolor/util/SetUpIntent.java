/*
 * Opens the system Wi-Fi settings screen from the given context with a plain settings intent.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统设置
 */
public class SetUpIntent {

	/**
	 * 打开WI-FI设置
	 */
	public static void setWIFI(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
