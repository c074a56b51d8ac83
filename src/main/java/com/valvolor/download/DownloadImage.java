/*
 * Fetches an image over HTTP and decodes it into a Bitmap. getBitmap just hands off to
 * getBitmapToInternet, and any failure (bad URL, a status other than 200, a network error or
 * undecodable data) comes back as null after a log entry.
 */
package com.valvolor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class DownloadImage {

	public static String TAG = "DownloadImage";

	public DownloadImage(Context mContext) {
	}

	/**
	 * @param url 图片地址
	 * @return 图片, 失败时为 null
	 */
	public Bitmap getBitmap(String url) {
		return getBitmapToInternet(url);
	}

	/**
	 * 从网络读取图片
	 * @param url 图片地址
	 * @return 图片, 失败时为 null
	 */
	public Bitmap getBitmapToInternet(String url) {
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read waits are each capped at 10 seconds, so a stalled server ends in
			// the catch branch and null instead of blocking the calling thread.
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(10000);
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "服务器请求失败:" + httpConn.getResponseCode());
				return null;
			}
			InputStream in = httpConn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getBitmapToInternet");
			return null;
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}
}
