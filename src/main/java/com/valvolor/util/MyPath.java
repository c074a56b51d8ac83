package com.valvolor.util;

/**
 * SD卡路径
 */
public class MyPath {

	/** Sharepreference存储的点击位置 */
	public static String SDMEMORY = "SDCard0";

	/** 背包的SD卡 */
	public static String Root = null;
	/** SD卡1 */
	public static String Root1 = null;
	/** SD卡2 */
	public static String Root2 = null;

	/** 应用根目录名*/
	public static String Valvolor = "/vendorapp";
	/** 应用根目录路径*/
	public static String Valvolor_absolute = null;

	/** 视频一起下载的文件名和路径和文件夹名字 */
	public static String Downloadvideo = Valvolor+ "/vendorapp_download";
	/** 视频一起下载的路径和文件夹名字 */
	public static String Downloadvideo_absolute = null;

	/** 五十音图片和音乐下载的文件名和路径 */
	public static String Wushiyin = Valvolor+ "/50yin";
	/** 五十音图片和音乐下载的路径和文件夹名字 */
	public static String Wushiyin_absolute = null;

	/** 小学落地课路径 */
	public static String Primary =  Valvolor+ "/primaryOne";
	/** 小学落地课路径 */
	public static String Primary_absolute = null;

	/** APK路径 */
	public static String APKpath = "/vendorapp/vendorappVersion";
	/** APK路径 */
	public static String APKpath_absolute = null;

	/** SDCard不可用 */
	public static String NOSDCard = "外部存储空间不可用，请检查您的SD卡";

	/**
	 * Prefixes every relative path with Root. If Root is still null, each path starts with the
	 * text "null".
	 */
	public static void init() {
		Valvolor_absolute = Root + Valvolor;
		Downloadvideo_absolute = Root + Downloadvideo;
		Wushiyin_absolute = Root+ Wushiyin;
		Primary_absolute = Root+ Primary;
		// APKpath is not built from Valvolor, so renaming Valvolor leaves it unchanged.
		APKpath_absolute = Root+ APKpath;
	}
}
