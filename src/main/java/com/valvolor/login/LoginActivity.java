/*
 * Drives the password login screen. A click on the login button shows the spinner, DecideLogin
 * checks the input, and sendLogin asks the server on a worker thread; the reply comes back through
 * mHandler as a DECIDE message. On the reply "y" the session is saved to shared preferences. If
 * alarms are enabled, getAlarmContent then loads them in the background and posts GETALARM, so
 * decideLiveAlarm can schedule them before comeBack returns to the main screen. Registration,
 * password recovery and QQ login are reached from the same click listener.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.more.Alarm;
import com.valvolor.more.AlarmObject;
import com.valvolor.more.SetBeforeTime;
import com.valvolor.more.getAlarmContent;
import com.valvolor.qq.QQLogin;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * @功能 用户登陆
 * 
 * */

public class LoginActivity extends Activity {

	public final String TAG = "LoginActivity";
	/**
	 * Message codes for mHandler: DECIDE carries the login reply string, and GETALARM signals that
	 * mAlarmObjectList has been filled.
	 */
	public final int DECIDE = 1;
	public final int GETALARM = 2;

	public TextView TVregister; // 注册
	public TextView TVgetbackpassword; // 找回密码
	public Button BTlogin; // 登陆按钮
	public ImageButton mImageButton; //QQ登陆

	public ProgressBar mProgressBar; // 登陆时的圈圈

	public EditText ETname; // 用户名
	public EditText ETpassword; // 密码

	/**
	 * Filled by getAlarmContent on the worker thread, then shifted by setShowTime and handed to
	 * Alarm.
	 */
	public List<AlarmObject> mAlarmObjectList; // 用于存储放在mainView的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		init();
	}

	/**
	 * 
	 * @功能 初始化控件事件
	 * 
	 * */

	public void init() {
		TVregister = (TextView) findViewById(R.id.login_layout_register);
		TVgetbackpassword = (TextView) findViewById(R.id.login_layout_getbackpass);
		BTlogin = (Button) findViewById(R.id.login_layout_button);
		ETname = (EditText) findViewById(R.id.login_layout_name);
		ETpassword = (EditText) findViewById(R.id.login_layout_password);
		mProgressBar = (ProgressBar) findViewById(R.id.login_layout_progressBar);
		mImageButton = (ImageButton) findViewById(R.id.login_layout_loginQQ);

		ETname.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // 设置第一行为默认,不加换行
		ETpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码输入,隐藏密文
		
		TVregister.setOnClickListener(new MyListener());
		TVgetbackpassword.setOnClickListener(new MyListener());
		BTlogin.setOnClickListener(new MyListener());
		mImageButton.setOnClickListener(new MyListener());
	}

	/**
	 * 
	 * 
	 * @功能 点击登陆按钮执行
	 * 
	 */

	public void DecideLogin() {

		String sETname = String.valueOf(ETname.getText());
		String sETpassword = String.valueOf(ETpassword.getText());
		// Empty fields are rejected first; a 3-character password passes this check but fails the
		// 4 to 18 length rule below. Each rejection hides the spinner that the click listener
		// showed, because no reply will arrive to hide it.
		if (sETname.length() == 0 || sETpassword.length() == 0) {
			MyToast.ShowToast(LoginActivity.this, "帐号或密码不能为空!");
			mProgressBar.setVisibility(View.GONE);
		} else if (sETpassword.length() < 4 || sETpassword.length() > 18) {
			MyToast.ShowToast(LoginActivity.this, "密码至少4位字符，最多18位字符");
			mProgressBar.setVisibility(View.GONE);
		} else {
			sendLogin(sETname, sETpassword);
		}
	}

	/**
	 * 
	 * @功能 判断返回的用户状态
	 * @param mString
	 *            返回的用户状态
	 * 
	 * */

	public void DecideLogin_callBack(String mString) {
		// Only the exact reply "y" counts as success; any other string, including the "登录失败!"
		// posted on network errors, is shown to the user as it is.
		if (mString.equals("y")) {
			// 获得SharedPreferences对象
			SharedPreferences.Editor mEditor = MyDB.getSharePreferences(LoginActivity.this)
					.edit();
			// Persists the values held in MyDB together with AUTO_ISCHECK, so that
			// GetLoginStatus.getLogin can restore this session later.
			mEditor.putString("userUid", MyDB.publicUid);
			mEditor.putString("payfor", MyDB.payfor);
			mEditor.putString("myIdentity", MyDB.myIdentity);
			mEditor.putBoolean("AUTO_ISCHECK", true);
			mEditor.commit();
			// 隐藏输入键盘
			try {
				// getCurrentFocus() can return null when no view has focus; the catch keeps that
				// from aborting the rest of the success path.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断用户是否打开闹钟,如果开就获取数据
			if (MyDB.getSharePreferences(LoginActivity.this).getBoolean(
					"alarmOpenClose", true)) {
				// alarmOpenClose defaults to true, so alarms are fetched unless the user turned
				// them off. In this branch decideLiveAlarm or getAlarmContent closes the screen
				// later; in the other branch it closes here.
				getAlarmContent();
			} else {
				comeBack();
				MyToast.ShowToast(this, "登录成功");
			}
		} else {
			MyToast.ShowToast(LoginActivity.this, mString);
		}
		// Runs for every reply, success or not, so the spinner does not stay visible after a
		// DECIDE message.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @功能 设置闹钟
	 * 
	 */

	public void decideLiveAlarm() {
		if (MyDB.getSharePreferences(LoginActivity.this) != null) {
			// alarmWathTime is the lead time chosen by the user and defaults to 5, which
			// setShowTime treats as five minutes.
			int iTime = MyDB.getSharePreferences(LoginActivity.this).getInt(
					"alarmWathTime", 5);
			Alarm mAlarm = new Alarm(LoginActivity.this, setShowTime(iTime));
			mAlarm.setAlarm();
			comeBack();
			MyToast.ShowToast(this, "登录成功");
		}
	}

	/**
	 * 
	 * @功 返回显示在MainView的时间
	 * @param iTime
	 *            提前的时间
	 * @return 返回值
	 * */

	public List<AlarmObject> setShowTime(int iTime) {
		// 30, 15 and 5 are minute lead times, and 2 and 1 are hour lead times; any other value
		// returns the list unchanged. For example, 2 calls setBeforeTimeHour(2, list).
		switch (iTime) {
		case 30:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(iTime,
					mAlarmObjectList);
			break;
		case 15:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(iTime,
					mAlarmObjectList);
			break;
		case 5:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(iTime,
					mAlarmObjectList);
			break;
		case 2:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(iTime,
					mAlarmObjectList);
			break;
		case 1:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(iTime,
					mAlarmObjectList);
			break;
		}
		return mAlarmObjectList;
	}

	/**
	 * 
	 * @param sETname
	 *            用户名
	 * @param sETpassword
	 *            密码
	 * 
	 * @功能 获取用户信息
	 * */

	public void sendLogin(final String sETname, final String sETpassword) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "https://www.school.example/api/app/log_reg.php";
					// Every path, including the catch, posts a DECIDE message, so
					// DecideLogin_callBack runs and hides the spinner whatever the network does.
					if (Json.isConnected(url)) {
						String sStatus = Send_Login.sendLogin(sETname,
								sETpassword, "");
						Message nowmessage = mHandler
								.obtainMessage(DECIDE, sStatus);
						mHandler.sendMessage(nowmessage);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(DECIDE, "登录失败!"));
					}

				} catch (Exception e) {
					Message nowmessage = mHandler.obtainMessage(DECIDE,
							"登录失败!");
					mHandler.sendMessage(nowmessage);
				}
			}
		}.start();
	}

	/**
	 * 
	 * @发送获取闹钟请求
	 */

	public void getAlarmContent() {
		new Thread() {
			@Override
			public void run() {
				try {
					// A null list, a failed connection or an exception still leaves the screen
					// through comeBack, so a login does not stall on alarm loading.
					if (Json.isConnected()) {
						mAlarmObjectList = getAlarmContent
								.getAlarmJson(MyDB.publicUid);
						if (mAlarmObjectList != null) {
							mHandler.sendEmptyMessage(GETALARM);
						}else {
							comeBack();
						}
					} else {
						comeBack();
					}
				} catch (Exception e) {
					Log.e(TAG, "getAlarmContent()");
					comeBack();
				}
			}
		}.start();
	}

	/**
	 * 
	 * @param keyCode
	 *            监听到的键盘信息
	 * @return
	 * @功能 按返回键时会调用的方法
	 * 
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also opens the main screen through comeBack before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @功能 返回
	 * 
	 */

	public void comeBack() {
		LoginActivity.this.finish();
		// finish() only marks this activity for closing, so the intent below still starts normally
		// after it.
		MyDB.IntentStatus = 1;
		Intent intent = new Intent(this, valvolorMain.class);
		startActivity(intent);
		MyTransition.ComeOut(LoginActivity.this);
	}

	/**
	 * 
	 * @功能 跳转找回密码页面
	 * 
	 */

	public void GotogetBackPW() {
		Intent intent = new Intent(this, GetBackPassWord_phone.class);
		startActivity(intent);
		MyTransition.ComeIn(LoginActivity.this);
	}

	/**
	 * 
	 * @功能 跳转注册页面
	 * 
	 */

	public void GotoRegister() {
		Intent intent =new Intent(this, Register.class);
		startActivity(intent);
		 MyTransition.ComeIn(LoginActivity.this);
	}

	/**
	 * 
	 * @param DECIDE
	 *            登陆
	 * @param GETALARM
	 *            获得闹钟
	 * 
	 */

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The handler is created with the activity, so these cases run on the UI thread and
			// may touch views; the worker threads above only post messages to it.
			switch (msg.what) {
			case DECIDE:
				String sStatus = (String) msg.obj;
				DecideLogin_callBack(sStatus);
				break;
			case GETALARM:
				decideLiveAlarm();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * @功能 各个控件监听
	 * 
	 * */

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each view has its own MyListener instance with no shared state, so dispatch is by
			// view id alone.
			switch (v.getId()) {
			case R.id.login_layout_register://注册
				GotoRegister();
				break;
			case R.id.login_layout_getbackpass://找回密码
				GotogetBackPW();
				break;
			case R.id.login_layout_button://登录
				mProgressBar.setVisibility(View.VISIBLE);
				DecideLogin();
				break;
			case R.id.login_layout_loginQQ://QQ登录
				QQLogin mQQLogin= new QQLogin();
				mQQLogin.Login(LoginActivity.this);
				break;
			}
		}
	}

	/**
	 * 
	 * @功能 统计(开始)
	 */

	public void onResume() {
		// Page and session tracking for MobclickAgent under the TAG page name; onPause ends what
		// onResume starts.
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * 
	 * @功能 统计(结束)
	 */

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
