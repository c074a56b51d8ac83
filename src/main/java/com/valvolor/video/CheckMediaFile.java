/*
 * Exact, case-sensitive match against five extensions without a dot: "mp4" is accepted, while
 * "MP4" or ".mp4" is not.
 */
package com.valvolor.video;

public class CheckMediaFile {
	private static String[] MEDIAFILETYPE = { "avi", "rmvb", "mp4", "mkv","flv" };

	/**
	 * 检测是否是支持的媒体文件
	 */
	public static boolean checkMediaFile(String type) {
		for (int i = 0; i < MEDIAFILETYPE.length; i++) {
			if (MEDIAFILETYPE[i].equals(type)) {
				return true;
			}
		}
		return false;
	}
}
