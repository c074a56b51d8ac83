/*
 * Scales a bitmap to the device's full screen width in pixels, keeping its aspect ratio.
 */
package com.valvolor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class SetImage {

	/**
	 * 把课程背景图缩放到屏幕宽度, 保持宽高比例
	 */
	public static Bitmap setPickture(Bitmap mBitmap) {
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		// Integer math: a 400x300 image on a 1080-pixel-wide screen becomes 1080x810.
		int height = mBitmap.getHeight() * width / mBitmap.getWidth();
		return Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}
}
