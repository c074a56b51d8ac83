/*
 * Holds app-wide state in public static fields that other classes read and write directly: server
 * endpoints, update-check results, login identity, payment and display values, cached lists and
 * bitmaps. Its one method opens the "userInfo" preferences once and returns that same instance on
 * every later call.
 */
package com.valvolor.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.example.valvolor_app.R;
import com.valvolor.message.MessageObject;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.myclass.MyClassObject_StageData;

import java.util.ArrayList;

/**
 * Every member is static, so these values are shared across the process and start again from these
 * initialisers when the process restarts.
 */
public class MyDB extends Activity {

	/** 支付地址 */
	public static final String URL = "http://www.vendor.example/api/app/openClass.php";

	/** 1 G */
	public static final int SiseGB = 1073741824;

	// 控制标志
	/** 下载通知栏 */
	public static final int downloadNotifacationID = 1562;

	/** 全局控制 */
	public static int publicIntRegistertime = 3;

	/** 标志跳转后的状态 */
	public static int IntentStatus = 0;

	// 连接
	/** 我们体验的连接 */
	public static String mytiyanclass = "http://www.vendor.example/app/tiyanke/data.php";

	/** 直播地址 */
	public static String WebUrl = "";

	/** 检查版本的URL */
	public static String myDB_url_version = "http://www.vendor.example/template/win8/appBanner/version.php";

	/** 下载APK的URL */
	public static String myDB_url_apk = null;

	/** 公告板 */
	public static String myDB_string_version = null;

	/** 版本号 */
	public static int myDB_string_versionNumber = 0;

	/** 版本信息 */
	public static String myDB_string_name = null;

	public static String publicUri_login_qq = "http://www.vendor.example/connect.php?mod=login&op=init&referer=http%3A%2F%2Fwww.vendor.example%2F&statfrom=login";

	// 类对象
	/** 类对象 */
	public static MyClassObject mMyClassObject = null;
	/**points: 积分 points_income:最近获得 , points_cost最近消费 */
	public static MyClassObject publicMyClassObject = null;
	/** UID，登录唯一标识 */
	public static String publicUid = "";

	// 付款
	/** payfor */
	public static String payfor = "";
	/** "真朋友";"五十音";"jp" "1" */
	public static String myIdentity = "";

	// 信息
	/** 全局名字 */
	public static String publicName = "null";
	/** 小助理QQ群 */
	public static String publicGroup = "null";

	/**
	 * A static Bitmap stays referenced, so its pixels are kept in memory until the field is set to
	 * another bitmap or null.
	 */
	public static Bitmap publicBMhead = null;

	/** 从哪个界面来的，主要用于点击直播课，点击返回直播按钮引用的 */
	public static int MyClassObject_StageDataList_int = 9999;

	/** 能听 */
	public static ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList = null;

	/** 直播期列表 */
	public static ArrayList<MyClassObject_StageData> MyClassObject_StageDataList = null;

	// 积分
	/** 当前拥有的总积分*/
	public static String publicZaoyuan = "0";

	// 缓存
	/** sharedPreferences 中间值 */
	public static SharedPreferences mSharedPreferences = null;
	/** 课程进度 */
	public static String course_progress = null;
	/** 听力进度 */
	public static String study_progress = null;

	/** 下载按钮显示 */
	public static int DB_download_button = R.drawable.download_pause;

	/** MainActivity Banner图片数组 */
	public static Bitmap[] DB_BannerBitmap = null;

	/** Message 用 list */
	public static ArrayList<MessageObject> dbMessageList = null;

	// 方法
	public static SharedPreferences getSharePreferences(Context mContext) {
		// The first Context passed fixes the instance, and later calls return it and ignore their
		// argument. CheckSD.initSDCard reads the card index through it, and UpdataValvolor reads
		// and writes the download id through it.
		if (mSharedPreferences == null) {
			// MODE_PRIVATE keeps the "userInfo" file readable only by this app.
			mSharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

}
