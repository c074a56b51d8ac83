package com.valvolor.util;

/**
 * 发布相关的常量
 */
public class MyDbWeb {

	/** 发布渠道名, 统计时区分安装来源 */
	public static final String APP_TAG = "valvolor";
}
