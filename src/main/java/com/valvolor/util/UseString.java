/*
 * Validates user input with regular expressions and formats numbers and times into display
 * strings.
 */
package com.valvolor.util;

public class UseString {

	/**
	 * 判断邮箱的真伪
	 * @param nowString
	 * @return
	 */
	public static boolean decide_Email(String nowString) {
		return nowString.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}

	/**
	 * 判断真实姓名是否正确
	 * @return
	 */
	public static boolean decide_RealyName(String nowString) {
		boolean b = false;
		// Null or one-character input fails, and longer input must consist entirely of CJK
		// ideographs from U+4E00 to U+9FA5.
		if (nowString != null && nowString.length() > 1) {
			b = nowString.matches("^[\u4e00-\u9fa5]{0,}$");
		}
		return b;
	}

	/**
	 * 判断密码是否是5-17位的数字、字母、下划线或短横线
	 * @param mString
	 * @return
	 */
	public static boolean decideUserPs(String mString) {
		if (mString != null) {
			return mString.matches("^[a-zA-Z0-9_-]{5,17}$");
		}
		return false;
	}

	/**
	 * 判断是否是1-2位数字
	 * @param nowString
	 * @return
	 */
	public static boolean decide_Int(String nowString) {
		boolean b = false;
		// The length check rejects the empty string, which the pattern alone would accept: "07"
		// passes and "123" fails.
		if (nowString.length() >= 1 && nowString.length() <= 2) {
			b = nowString.matches("[0-9]{0,2}$");
		}
		return b;
	}

	/**
	 * 判断电话
	 * @param tel
	 * @return
	 */
	public static boolean decide_phoneNumber(String tel) {
		// Accepts exactly 11 digits that start with 1.
		return tel.matches("^((1[0-9]))\\d{9}$");
	}

	/**
	 * 数字转换中文
	 * @param week
	 * @return
	 */
	public static String changeWeek(String week) {
		String chinesewenzi;
		if (week.equals("1")) {
			chinesewenzi = "一";
		} else if (week.equals("2")) {
			chinesewenzi = "二";
		} else if (week.equals("3")) {
			chinesewenzi = "三";
		} else if (week.equals("4")) {
			chinesewenzi = "四";
		} else if (week.equals("5")) {
			chinesewenzi = "五";
		} else if (week.equals("6")) {
			chinesewenzi = "六";
		} else if (week.equals("0")) {
			// "0" maps to Sunday, and anything outside 0–6 gives a single space.
			chinesewenzi = "日";
		} else {
			chinesewenzi = " ";
		}
		return chinesewenzi;
	}

	/**
	 * 转换时间 00:00:00
	 * @param time 时间 单位毫秒
	 * @return String
	 */
	public static String getFormatterTime(int time) {
		String sTime = "00:00:00";
		if (time > 0) {
			try {
				int i = time / 1000;
				String f_hour = String.valueOf(i / 3600);// 时
				String f_min = String.valueOf(i % 3600 / 60);// 分
				// 3,725,000 ms is 3725 s, which gives 01:02:05. Hours aren't wrapped, so
				// 90,000,000 ms gives 25:00:00.
				String f_second = String.valueOf(i % 3600 % 60);// 秒
				f_hour = f_hour.length() == 1 ? "0" + f_hour : f_hour;
				f_min = f_min.length() == 1 ? "0" + f_min : f_min;
				f_second = f_second.length() == 1 ? "0" + f_second : f_second;
				sTime = f_hour + ":" + f_min + ":" + f_second;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sTime;
	}

	/**
	 * 控制显示格式，1位以下，显示4个字符，
	 * @param nowToal
	 * @return
	 */
	public static String decideNumber(Double nowToal) {
		String snowToal = String.valueOf(nowToal);
		// The string is cut, not rounded: 3.14159 gives "3.14" and 12.3456 gives "12.34". Exactly
		// 100 matches no branch and stays "100.0".
		if (nowToal < 0) {// 负值
			snowToal = "0.0";
		} else if (nowToal < 10) {// 小于10
			if (snowToal.length() > 4) {
				snowToal = snowToal.substring(0, 4);
			}
		} else if(nowToal < 100) {// 小于100
			if (snowToal.length() > 5) {
				snowToal = snowToal.substring(0, 5);
			}
		} else if(nowToal > 100) {// 大于100
			if (snowToal.length() > 6) {
				snowToal = snowToal.substring(0, 6);
			}
		}
		return snowToal;
	}

	public static String transformString(double mDouble) {
		String sDouble = String.valueOf(mDouble);
		// Keeps the first four characters, so 2.5678 gives "2.56" and 123.45 gives "123.".
		if (sDouble.length() > 4) {
			sDouble = sDouble.substring(0, 4);
		}
		return sDouble;
	}
}
