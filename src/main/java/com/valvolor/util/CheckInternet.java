/*
 * Sorts the active network into three codes: 0 for Wi-Fi, 1 for any other connected type such as
 * mobile data, and 2 when nothing is active or the active network is not yet connected.
 */
package com.valvolor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CheckInternet {

	/**
	 * @return 0 -- WI-FI, 1 -- 其它网络, 2 -- 无网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
			return 2;
		}
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		return 1;
	}
}
