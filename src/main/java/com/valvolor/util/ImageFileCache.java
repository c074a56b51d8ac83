/*
 * Defines only a no-argument constructor that does nothing and holds no state.
 */
package com.valvolor.util;

/**
 * 图片的文件缓存器 (首页持有)
 */
public class ImageFileCache {

	public ImageFileCache() {
	}
}
