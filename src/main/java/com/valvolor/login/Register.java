/*
 * Runs a two-step phone registration screen. IregisterStatus starts at AUTHCODE, so the first
 * press of the submit button validates phone and password and sendRegister asks the server to text
 * a code. A status of 0 reveals the code field, switches IregisterStatus to REGISTERSTATUS and
 * starts a 60-second countdown, and the next press sends the code through sendAuthCode. Network
 * calls run on worker threads via RegisterJson and report back to mHandler, which hides the
 * spinner and updates the screen.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @功能 用户注册登录
 * 
 * */

public class Register extends Activity {

	public String TAG = "Register";
	private ImageButton IBback;
	private TextView TVtitle, TVgetAuthCode;
	private RelativeLayout RLauthCode;
	private EditText ETphoneNumber, ETpassword, ETauthCode;
	private Button BTgetUp;
	private ProgressBar PBm;
	private String sETphoneNumber, sETpassword;
	/**
	 * Counts down from 60; the value 60 also means no countdown is running, which the resend link
	 * checks.
	 */
	private int iAuthCodeTime = 60;// 记录获取验证码时间
	/**
	 * Holds AUTHCODE (1) until the server accepts the phone number, then REGISTERSTATUS (2); the
	 * submit button dispatches on it.
	 */
	private int IregisterStatus = 1;// 记录注册状态,开始是发送短信按键为
	/**
	 * Loop flag for the countdown thread, cleared by that thread once the count runs out.
	 */
	private boolean getAuthCodeTimeBoolean;
	private final int AUTHCODE = 1;// 获取验证码是否成功
	private final int REGISTERSTATUS = 2;// 提交验证码后的注册结果
	private final int AUTHCODETIME = 3;// 验证码倒计时开始
	private final int AUTHCODETIMEEND = 4;// 验证码倒计时结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid,
				this);
		init();
	}

	/**
	 * 
	 * @功能 初始化控件事件
	 * 
	 * */

	private void init() {
		PBm = (ProgressBar) findViewById(R.id.register_progressBar);
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		RLauthCode = (RelativeLayout) findViewById(R.id.register_layout_authcode);
		ETphoneNumber = (EditText) findViewById(R.id.register_layout_phone);
		ETpassword = (EditText) findViewById(R.id.register_layout_password);
		ETauthCode = (EditText) findViewById(R.id.register_edittext_authcode);
		BTgetUp = (Button) findViewById(R.id.register_getUp);
		TVgetAuthCode = (TextView) findViewById(R.id.register_layout_authcode_again);

		TVgetAuthCode.setText(String.valueOf(iAuthCodeTime));// 验证码
		TVtitle.setText("快速注册");

		TVgetAuthCode.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
		BTgetUp.setOnClickListener(new MyListener());
	}

	/**
	 * 
	 * @return 返回是否符合条件
	 * @功能 判断是否验证通过
	 */

	public boolean DecideLogin() {
		boolean b = false;
		sETphoneNumber = String.valueOf(ETphoneNumber.getText());
		sETpassword = String.valueOf(ETpassword.getText());
		try {
			// Checked in order: length 11, then UseString's phone-number test, then a password of
			// 6 to 20 characters; a failure hides the spinner and returns false. The fields are
			// re-read on each call, so step two sends whatever they hold at that moment.
			if (sETphoneNumber.length() != 11) {
				MyToast.ShowToast(Register.this, "请输入11位手机号码!");
				PBm.setVisibility(View.GONE);
			} else if (!UseString.decide_phoneNumber(sETphoneNumber)) {
				MyToast.ShowToast(Register.this, "请正确输入手机号!");
				PBm.setVisibility(View.GONE);
			} else if (sETpassword.length() < 6 || sETpassword.length() > 20) {
				MyToast.ShowToast(Register.this, "密码至少6位字符，最多20位字符");
				PBm.setVisibility(View.GONE);
			} else {
				b = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "DecideLogin()");
		}
		return b;
	}

	/**
	 * @功能 发送注册请求
	 */

	private void sendRegister() {
		// MyDB.publicIntRegistertime is a shared count of remaining code requests. It is checked
		// and decremented on the UI thread before the worker starts, so repeated presses see the
		// reduced value.
		if (MyDB.publicIntRegistertime <= 0) {
			MyToast.ShowToast(Register.this, "已到当日注册限制");
		} else {
			MyDB.publicIntRegistertime--;
			new Thread() {
				@Override
				public void run() {
					try {
						String url = "https://www.school.example/main.php/User/Register/appRegister";
						// Failure paths post AUTHCODE with status 2, the same value
						// RegisterJson.sendRegister returns when the reply cannot be read, so the
						// handler shows one server-error message for all of them.
						if (Json.isConnected(url)) {
							int status = RegisterJson
									.sendRegister(sETphoneNumber);
							Message mMessage = mHandler.obtainMessage(AUTHCODE,
									status);
							mHandler.sendMessage(mMessage);
						} else {
							MyDB.publicIntRegistertime++;// nothing was sent
							mHandler.sendMessage(mHandler.obtainMessage(AUTHCODE, 2));
						}
					} catch (Exception e) {
						Message mMessage = mHandler.obtainMessage(AUTHCODE, 2);
						mHandler.sendMessage(mMessage);
						Log.e(TAG, "sendRegister");
					}
				}
			}.start();
		}
	}

	/**
	 * @功能 点击完成发送验证码
	 */

	private void sendAuthCode() {

		final String sETauthCode = String.valueOf(ETauthCode.getText());
		// A code of zero or one character is rejected locally without contacting the server.
		if (sETauthCode.length() <= 1) {
			MyToast.ShowToast(Register.this, "请输入正确验证码!");
			PBm.setVisibility(View.GONE);
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						String url = "https://www.school.example/main.php/User/Register/appRegister";
						if (Json.isConnected(url)) {
							boolean FT = RegisterJson.sendAuthCode(sETpassword,
									sETauthCode, sETphoneNumber);
							Message mMessage = mHandler.obtainMessage(
									REGISTERSTATUS, FT);
							mHandler.sendMessage(mMessage);
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(AUTHCODE, 2));// 服务器异常
						}
					} catch (Exception e) {
						Message mMessage = mHandler.obtainMessage(
								REGISTERSTATUS, false);
						mHandler.sendMessage(mMessage);
						Log.e(TAG, "sendRegister");
					}
				}
			}.start();
		}
	}

	/**
	 * @功能 获取验证码时间,如果60s内在获取验证码显示,发送失败
	 */

	private void getAuthCodeTime() {
		getAuthCodeTimeBoolean = true;
		new Thread() {
			public void run() {
				while (getAuthCodeTimeBoolean) {
					try {
						sleep(1000);
						// Uses a post-decrement. Starting at 60, the first tick tests 60 and shows
						// 59. The tick that tests 0 leaves -1, posts AUTHCODETIMEEND and stops the
						// loop, and the handler then resets the count to 60.
						if (iAuthCodeTime-- > 0) {
							mHandler.sendEmptyMessage(AUTHCODETIME);
						} else {
							mHandler.sendEmptyMessage(AUTHCODETIMEEND);
							getAuthCodeTimeBoolean = false;
						}
					} catch (InterruptedException e) {
						Log.e(TAG, "getAuthCodeTime()");
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * @param status
	 *            返回值
	 * @param AUTHCODE
	 *            发送验证码
	 * @param REGISTERSTATUS
	 *            返回验证码
	 * */

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTHCODE:
				// The status comes from RegisterJson.sendRegister: 0 means the code was sent, 1
				// means the number is already registered, and 2 means failure. Any other value
				// only hides the spinner.
				int status = (Integer) msg.obj;
				switch (status) {
				case 0:
					RLauthCode.setVisibility(View.VISIBLE);
					IregisterStatus = REGISTERSTATUS;
					getAuthCodeTime();
					break;
				case 1:
					MyToast.ShowToast(Register.this, "您的手机已注册,请直接登录!");
					comeBack();
					break;
				case 2:
					MyToast.ShowToast(Register.this, "服务器异常,请稍后重试!");
					break;
				}
				PBm.setVisibility(View.GONE);
				break;
			case REGISTERSTATUS:
				PBm.setVisibility(View.GONE);
				boolean FT = (Boolean) msg.obj;
				if (FT) {
					MyToast.ShowToast(Register.this, "注册成功!");
					comeBack();
				} else {
					MyToast.ShowToast(Register.this, "验证码错误!");
				}
				break;
			case AUTHCODETIME:
				TVgetAuthCode.setText(String.valueOf(iAuthCodeTime));
				break;
			case AUTHCODETIMEEND:
				// Restoring 60 re-enables the resend link, which acts only when the count equals
				// 60.
				iAuthCodeTime = 60;
				TVgetAuthCode.setText("获取验证码");
				break;
			}
		}
	};

	/**
	 * * 监听类*
	 * */

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:// 返回
				comeBack();
				break;
			case R.id.register_getUp:// 注册
				if (DecideLogin()) {
					PBm.setVisibility(View.VISIBLE);
					// The same button sends the phone number first and the code later, depending
					// on IregisterStatus.
					switch (IregisterStatus) {
					case AUTHCODE:
						sendRegister();// 点击获取验证码发送短信
						break;
					case REGISTERSTATUS:
						sendAuthCode();// 点击完成发送验证码
						break;
					}
				}
				break;
			case R.id.register_layout_authcode_again:// 重新获取验证码
				// Ignored while the countdown runs; validation is repeated because the fields may
				// have changed since the first request.
				if (iAuthCodeTime == 60) {
					if (DecideLogin()) {
						sendRegister();
					}
				}
				break;
			}
		}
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
		// Unlike LoginActivity.comeBack, no new activity is started here; closing returns to
		// whatever screen lies below.
		Register.this.finish();
		MyTransition.ComeOut(Register.this);
	}

	/**
	 * 
	 * @功能 统计(开始)
	 */

	public void onResume() {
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
