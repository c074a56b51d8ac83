package com.valvolor.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvolor.download.DownloadImage;

/**
 * 从网络下载图片
 */
public class downloadBitmap {

	/**
	 * @param url 图片地址
	 * @return 图片, 失败时为 null
	 */
	public static Bitmap getBitmap(Context context, String url) {
		return new DownloadImage(context).getBitmapToInternet(url);
	}
}
