/*
 * Its only constructor takes a Context but neither keeps it nor uses it.
 */
package com.valvolor.util;

import android.content.Context;

/**
 * 图片的内存缓存器 (首页持有)
 */
public class ImageMemoryCache {

	public ImageMemoryCache(Context context) {
	}
}
