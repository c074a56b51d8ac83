/*
 * Shows a splash layout, starts analytics, push, feedback and SD card setup, and reads login
 * state. It then sends several background paths to one synchronized gotoNext. With no network a
 * 1.5 s timer fires. Otherwise a thread fetches version data and posts DECIDE to mHandler, which
 * runs Decide either at once or after a 2 s sleep, recording any newer version in MyDB. Timelong,
 * set at the start of onCreate, is the clock every path measures from.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.adapter.FirstPageViewAdapter;
import com.valvolor.json.Get_Version;
import com.valvolor.json.Json;
import com.valvolor.login.GetLoginStatus;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyDbWeb;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * Splash screen. It moves to valvolorMain once, when the first of these happens: the no-network
 * delay (1.5 s), the version check finishing, or the 6 s timeout.
 */
public class MainActivity extends Activity {

	public final String TAG = "MainActivity";
	public ViewPager mPager;
	public FirstPageViewAdapter mMyViewPagerAdapter;

	/**
	 * Set by the version thread before DECIDE is posted: index 0 holds the version code or "n",
	 * index 1 the update text. If the check never succeeds it stays null and Decide does nothing.
	 */
	public String[] sVersion = null;
	public final int DECIDE = 0x01;
	public boolean gonextFT = true;
	/**
	 * Milliseconds at the start of onCreate. Both the handler's 3 s check and the 6 s timeout
	 * subtract it from the current time.
	 */
	public long Timelong;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 不断接受信息
			switch (msg.what) {
			case DECIDE:
				// Keeps the splash up for about 3 s when the version answer is quick. For example,
				// an answer 1 s in runs Decide after a 2 s sleep, near 3 s; an answer at 4 s runs
				// Decide right away.
				if(System.currentTimeMillis() - Timelong > 3*1000){
					Decide();
				}else{
					Thread timeDecide = new Thread(){
						public void run(){
							try {
								sleep(2*1000);
								Decide();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					timeDecide.start();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		// 计时开始
		Timelong = System.currentTimeMillis();

		AnalyticsConfig.setChannel(MyDbWeb.APP_TAG);
		MobclickAgent.openActivityDurationTrack(false);
		///////////////////////////////////// 推送 //////////////////////////////////////////
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();

		///////////////////////////////////// 反馈 //////////////////////////////////////////
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		////////////////////////////////////// sd卡存
		CheckSD.initSDCard(this);

		// 判断是否登陆过
		GetLoginStatus.getLogin(this);
		if (CheckInternet.isNetworkAvailable(this) == 2) {// 如果无网络
			setInitLayout();
		} else {
			// 检测版本
			CheckVersion();
		}
		// 计时
		decideTime();
	}

	/** 延时跳转下一个界面 */
	public void setInitLayout() {
		Thread timer_no_net = new Thread() {
			public void run() {
				try {
					sleep(1500);
					gotoNext();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		timer_no_net.start();
	}

	/** 跳转下一个界面 */
	public synchronized void gotoNext() {
		// Several threads call this, one at a time. The flag lets the first call start valvolorMain
		// and makes every later call return without doing anything.
		if (gonextFT) {
			Intent intent = new Intent(this, valvolorMain.class);
			this.startActivity(intent);
			this.finish();
			MyTransition.ComeIn(MainActivity.this);
			MyDB.IntentStatus = 1;// 标记一下 是不是从这过来的
			gonextFT=false;
		}
	}

	/** 检测版本 */
	public void CheckVersion() {
		Thread GetVersion = new Thread() {
			public void run() {
				try {
					// If the version URL can't be reached, or anything throws, the splash moves on
					// at once without version data.
					if (Json.isConnected(MyDB.myDB_url_version)) {
						sVersion = Get_Version.getVersion();
						// Decide goes through mHandler instead of being called here, so the 3 s
						// minimum above applies.
						Message mMessage = mHandler.obtainMessage(DECIDE);
						mHandler.sendMessage(mMessage);
					} else {
						gotoNext();
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:SendSuggest()");
					gotoNext();
				}
			}
		};
		GetVersion.start();
	}

	/** 决定是否更新 */
	public void Decide() {
		if (sVersion != null) {
			try {
				String  nowversion =  sVersion[0];
				String nowinfo = sVersion[1];
				// "n" skips the comparison but still moves on. Otherwise the value must parse as
				// an integer. For example, server "12" against installed code 10 stores the update
				// text and 12 in MyDB. A non-number falls into the catch, which still calls
				// gotoNext.
				if(!nowversion.equals("n")){
					int nowVersion = MyVersion.getVerCode(this);
					int newVersion =Integer.valueOf(nowversion);
					if (newVersion > nowVersion) {
						MyDB.myDB_string_version = nowinfo;
						MyDB.myDB_string_versionNumber = newVersion;
					}
				}
				gotoNext();
			} catch (Exception e) {
				Log.e(TAG, "Decide");
				gotoNext();
			}
		}
	}

	// 第一次
	public void First() {
		  // Builds the three welcome pages, in layout order, into a FirstPageViewAdapter for
		  // mPager.
		  LayoutInflater inflater = LayoutInflater.from( this);

		View view1 = inflater.inflate(R.layout.welcome_first, null);
		View view2 = inflater.inflate(R.layout.welcome_first_b, null);
		View view3 = inflater.inflate(R.layout.welcome_first_c, null);
		ArrayList<View> viewList = new ArrayList<View>();

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		mMyViewPagerAdapter = new FirstPageViewAdapter(viewList, this);
		mPager.setAdapter(mMyViewPagerAdapter);

	}

	//////////////////////////// 计时
	public void decideTime() {
		Thread mDecide = new Thread() {
			public void run() {
				boolean flag = true;
				// Checks the clock repeatedly with no pause, and stops only after calling gotoNext
				// once 6000 ms have passed. An exception is logged and the loop goes on.
				while (flag) {
					try {
						long l = System.currentTimeMillis();
						if ((l - Timelong) > 6 * 1000) {
							gotoNext();
							flag = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "decideTime()");
					}
				}
			}
		};
		mDecide.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
