package com.valvolor.util;

/**
 * 数字转换
 */
public class getIntMumber {

	/**
	 * 数字字符串转 int; 不是数字时抛出 NumberFormatException
	 */
	public static int StringTogetInt(String nowString) {
		return Integer.parseInt(nowString);
	}

	/**
	 * 下载进度百分比 (0-100); 总大小未知 (不大于0) 时为0
	 * @param total 总字节数
	 * @param current 已下载字节数
	 */
	public static int getProgressValue(long total, long current) {
		if (total <= 0) {
			return 0;
		}
		return (int) (Math.min(Math.max(current, 0), total) * 100 / total);
	}
}
