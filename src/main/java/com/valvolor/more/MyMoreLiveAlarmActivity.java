/*
 * Shows and edits the live-class reminder setting. A background thread fetches the reminder list
 * for MyDB.publicUid. The main-thread handler then prints the first entry's time and restores the
 * on/off switch and lead time from shared preferences. Toggling the switch stores the flag and
 * either closes the alarms or re-arms them. Picking a lead time in the dialog shifts the list
 * through SetBeforeTime, stores the choice and sets the alarms again. A failed or offline fetch
 * shows a toast and closes the screen.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 直播提醒的菜单
 */
public class MyMoreLiveAlarmActivity extends Activity{

	public static final String TAG = "MyMoreLiveAlarmActivity";

	public ImageButton IBback;
	public TextView TVtitle, TVnextTime, TVtime;
	public ImageView IVopenclose;
	public RelativeLayout RLopenclose, RLshowTime;
	public LinearLayout LLbottom, LLmain;
	public ProgressBar mProgressBar;

	public Dialog DLtime;
	public TextView TV5min, TV15min, TV30min, TV1h, TV2h; 

	/**
	 * Written by the fetch thread and replaced by each setShowTime call; it stays null until a
	 * fetch succeeds, and every Alarm is built from whichever list is current at that moment.
	 */
	public List<AlarmObject> mAlarmObjectList;
	public AlarmObject mAlarmObject;

	/**
	 * Message codes for mHandler: GETALARM after a non-null list is fetched, OUT when offline or
	 * when the fetch fails.
	 */
	public final static int GETALARM = 1;
	public static final int OUT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymore_livealarm);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, MyMoreLiveAlarmActivity.this);
		init();
		// The fetch starts after init so that the handler finds every view it updates already
		// bound.
		getAlarmContent();
	}

	/**
	 * 初始化组建
	 */
	public void init(){
		IBback = (ImageButton)findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView)findViewById(R.id.actionbar_thrid_title);
		TVtime = (TextView)findViewById(R.id.more_livealarm_timeText);
		TVnextTime = (TextView)findViewById(R.id.more_livealarm_nexttime_text);
		IVopenclose = (ImageView)findViewById(R.id.more_livealarm_open_img);
		RLopenclose = (RelativeLayout)findViewById(R.id.more_livealarm_open);
		RLshowTime = (RelativeLayout)findViewById(R.id.more_livealarm_time);
		LLbottom = (LinearLayout)findViewById(R.id.more_livealarm_bottom);
		mProgressBar = (ProgressBar)findViewById(R.id.more_livealarm_progressBar);
		LLmain = (LinearLayout)findViewById(R.id.more_livealarm_layout_01);
		LLbottom.setVisibility(View.GONE);

		TVtitle.setText("直播课提醒");
		IBback.setOnClickListener(new MyListener());
		RLshowTime.setOnClickListener(new MyListener());
		RLopenclose.setOnClickListener(new MyListener());
	}



	/**
	 * 获取本地保存的数据
	 * 相应初始化界面组建
	 */
	public void getAlarmBoolean(){
		try {
			// A missing flag counts as on, so a first visit shows the reminder as enabled.
			boolean nowFT = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).getBoolean("alarmOpenClose",true);
			if(nowFT){//已打开
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
				int iTime = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).getInt("alarmWathTime", 15);
				// Besides setting the label, setShowTime writes the lead time back and calls
				// Alarm.setAlarm, so every load with the switch on re-arms the alarms from the
				// freshly fetched list; with no stored value, 15 shows "15    分钟".
				setShowTime(iTime);
				LLbottom.setVisibility(View.VISIBLE);
				LLmain.setBackgroundResource(R.drawable.more_livealarm_background);
				RLopenclose.setBackgroundResource(0);
			}else{//已关闭
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
				LLbottom.setVisibility(View.GONE);
				LLmain.setBackgroundResource(0);
				RLopenclose.setBackgroundResource(R.drawable.leba_bg_top_selector);
			}
		} catch (Exception e) {
			Log.e(TAG, "getAlarmBoolean()");
			e.printStackTrace();
		}
	}


	/**
	 * 点击后设置闹钟  如果设置了闹钟就关闭
	 * 之前没设置就打开并开启
	 */
	public void setAlarmBoolean(){
		// The editor is taken outside the try so the flag already put still reaches the commit at
		// the end, even if a later step throws.
		SharedPreferences.Editor mEditor = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).edit();
		try {
			boolean nowFT = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).getBoolean("alarmOpenClose",true);
			if(nowFT){//关闭
				mEditor.putBoolean("alarmOpenClose", false);
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
				Alarm mAlarm = new Alarm(MyMoreLiveAlarmActivity.this, mAlarmObjectList);
				// Alarm receives the current list and closeAlarm is called on it, while the flag
				// is stored as false.
				mAlarm.closeAlarm();
				LLbottom.setVisibility(View.GONE);
				LLmain.setBackgroundResource(0);
				RLopenclose.setBackgroundResource(R.drawable.leba_bg_top_selector);
			}else{//设置为开
				mEditor.putBoolean("alarmOpenClose",true);
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
				// Reusing the stored lead time re-arms the alarms through setShowTime, which
				// commits the time with its own editor before this method commits the flag.
				int iTime = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).getInt("alarmWathTime", 15);
				setShowTime(iTime);
				LLbottom.setVisibility(View.VISIBLE);
				LLmain.setBackgroundResource(R.drawable.more_livealarm_background);
				RLopenclose.setBackgroundResource(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "setAlarmBoolean()");
			e.printStackTrace();
		}
		mEditor.commit();
	}


	/**
	 * 弹出选择界面
	 */
	public void showDialog(){
		// A new Dialog is built on each tap; DLtime keeps the latest one so setShowTime can cancel
		// it after a choice.
		DLtime = new Dialog(this,R.style.TANCStyle01);
		DLtime.setContentView(R.layout.mymore_livealarm_timedialog);

		TV5min = (TextView)DLtime.findViewById(R.id.mymore_livealarm_timedialog_5min);
		TV15min = (TextView)DLtime.findViewById(R.id.mymore_livealarm_timedialog_15min);
		TV30min = (TextView)DLtime.findViewById(R.id.mymore_livealarm_timedialog_30min);
		TV1h = (TextView)DLtime.findViewById(R.id.mymore_livealarm_timedialog_1h);
		TV2h = (TextView)DLtime.findViewById(R.id.mymore_livealarm_timedialog_2h);

		TV5min.setOnClickListener(new MyListener());
		TV15min.setOnClickListener(new MyListener());
		TV30min.setOnClickListener(new MyListener());
		TV1h.setOnClickListener(new MyListener());
		TV2h.setOnClickListener(new MyListener());

		Window mWindow = DLtime.getWindow();
		mWindow.setGravity(Gravity.TOP);
		mWindow.setWindowAnimations(R.style.mystyle);

		DLtime.show();
	}


	/**
	 * One listener class serves both the screen views and the dialog views, choosing the action by
	 * view id; it keeps no state, so a fresh instance per view behaves the same.
	 */
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.actionbar_thrid_left://返回按钮
				comeBack();
				break;
			case R.id.more_livealarm_open://按下处理
				setAlarmBoolean();
				break;
			case R.id.more_livealarm_time://弹出时间选择
				showDialog();
				break;
			case R.id.mymore_livealarm_timedialog_5min:
				setShowTime(5);
				break;
			case R.id.mymore_livealarm_timedialog_15min:
				setShowTime(15);
				break;
			case R.id.mymore_livealarm_timedialog_30min:
				setShowTime(30);
				break;
			case R.id.mymore_livealarm_timedialog_1h:
				// The hour choices pass 1 and 2, which setShowTime reads as hours, so the stored
				// value mixes units: 30 means 30 minutes, but 2 means 2 hours.
				setShowTime(1);
				break;
			case R.id.mymore_livealarm_timedialog_2h:
				setShowTime(2);
				break;
			}
		}

	}


	public void setShowTime(int mInt){
		// Values 5, 15 and 30 are minutes and 1 and 2 are hours; any other value skips the label
		// and list update, yet the steps below still store it and set the alarms.
		switch(mInt){
		case 5:
			TVtime.setText("5    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(5, mAlarmObjectList);
			break;
		case 15:
			TVtime.setText("15    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(15, mAlarmObjectList);
			break;
		case 30:
			TVtime.setText("30    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(30, mAlarmObjectList);
			break;
		case 1:
			TVtime.setText("1    小时");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(1, mAlarmObjectList);
			break;
		case 2:
			TVtime.setText("2    小时");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(2, mAlarmObjectList);
			break;
		}
		// DLtime is null until the dialog has been opened once, for example when this runs from
		// getAlarmBoolean on load.
		if(DLtime != null){
			DLtime.cancel();
		}
		setAlarmTimeSharedPreference(mInt);
	}


	/**
	 * 把设置的时间保存
	 * @param mInt
	 */
	public void setAlarmTimeSharedPreference(int mInt){
		SharedPreferences.Editor mEditor = MyDB.getSharePreferences(MyMoreLiveAlarmActivity.this).edit();
		mEditor.putInt("alarmWathTime", mInt);
		mEditor.commit();
		// The alarms are built from the list as just updated by the switch above.
		Alarm mAlarm = new Alarm(MyMoreLiveAlarmActivity.this, mAlarmObjectList);
		mAlarm.setAlarm();
	}


	/**
	 * Runs on the main thread, so the fetch thread hands its results over by message instead of
	 * touching views itself.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GETALARM://成功执行后
				RLopenclose.setVisibility(View.VISIBLE);
				String nowsHour,nowsMin;
				String nowYear = "";
				// Hour and minute are padded to two digits while year, month and day are not; hour
				// 9 and minute 5 give "09:05" after the date.
				if(mAlarmObject.gethour() < 10){
					nowsHour = "0"+mAlarmObject.gethour();
				}else{
					nowsHour = String.valueOf(mAlarmObject.gethour());
				}
				if(mAlarmObject.getmin() < 10){
					nowsMin = "0"+mAlarmObject.getmin();
				}else{
					nowsMin = String.valueOf(mAlarmObject.getmin());
				}
				nowYear = nowYear+mAlarmObject.getyear()+"/";
				nowYear = nowYear+mAlarmObject.getmon()+"/";
				nowYear = nowYear+mAlarmObject.getday()+"  ";

				nowYear = nowYear+nowsHour+":";
				nowYear = nowYear+nowsMin;

				TVnextTime.setText(nowYear);

				// Applied only after a successful fetch, so the switch state and any re-armed
				// alarms use the loaded list.
				getAlarmBoolean();
				mProgressBar.setVisibility(View.GONE);
				break;
			case OUT://没网的情况
				MyToast.ShowToast(MyMoreLiveAlarmActivity.this, "网络连接异常!");
				// comeBack finishes the activity, so the screen never stays open without data.
				comeBack();
				break;
			}
		}

	};



	/**
	 * 得到直播提醒的内容
	 */
	public void getAlarmContent(){
		new Thread(){
			@Override
			public void run() {
				try {
					// With no connection, or any failure reading the list, OUT tells the user and
					// closes the screen.
					if(Json.isConnected()){
						mAlarmObjectList = getAlarmContent.getAlarmJson(MyDB.publicUid);
						if(mAlarmObjectList != null){
							// Only a non-null list posts GETALARM. The first entry is the one
							// shown as the next reminder; an empty list throws and posts OUT.
							mAlarmObject = mAlarmObjectList.get(0);
							mHandler.sendEmptyMessage(GETALARM);
						}else{
							mHandler.sendEmptyMessage(OUT);
						}
					}else{
						mHandler.sendEmptyMessage(OUT);
					}
				} catch (Exception e) {
					Log.e(TAG, "getAlarmContent()");
					mHandler.sendEmptyMessage(OUT);
				}
			} 
		}.start();
	}

	/**============================ 返回处理函数 =============================*/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through comeBack for its exit handling, and the event is still passed to
		// super; other keys go straight there.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理后退事件
	 */
	public void comeBack(){
		// Shared by the back button, the back key and the OUT message.
		finish();
		MyTransition.ComeOut(MyMoreLiveAlarmActivity.this);
	}

	/**================================ END ==================================*/




	/**======================== 友盟 调用函数 =============================*/
	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name here and in onPause, so the analytics
		// library can pair them for each visit.
		MobclickAgent.onPageStart("MyMoreLiveAlarmActivity");
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyMoreLiveAlarmActivity");
		MobclickAgent.onPause(this);
	}
	/**======================== 友盟 调用函数 结束 ==========================*/



}
