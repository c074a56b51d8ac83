/*
 * Runs a two-step password reset by phone. The first screen checks the number and asks the server
 * for an SMS code; on success the activity swaps to a second layout where the code and two new
 * passwords are entered. Network calls run on plain background threads and report back through
 * mHandler, which updates the UI on the main thread. sETphoneNumber, set when the code is
 * requested, is shared by both steps, and ETauthCode stays null until the second layout is shown.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @功能 用手机号找回密码: 输入手机号 → 短信验证码和两次新密码
 * 
 * */

public class GetBackPassWord_phone extends Activity {

	public String TAG = "GetBackPassWord_phone";
	/** 找回密码的接口, 请求与注册相同: step=1 发送验证码, step=2 提交验证码和新密码 */
	public static final String URL = "https://www.school.example/main.php/User/Register/appFindPassword";
	private EditText ETphoneNumber, ETauthCode, ETpassword, ETpasswordAgain;
	private String sETphoneNumber;
	/**
	 * Message codes for mHandler: msg.obj carries an Integer for AUTHCODE and a Boolean for
	 * PASSWORDSTATUS.
	 */
	private final int AUTHCODE = 1;// 获取验证码的结果
	private final int PASSWORDSTATUS = 2;// 提交新密码的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getpass_phone);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		ImageButton IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TextView TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		ETphoneNumber = (EditText) findViewById(R.id.login_getpass_phone_edittext);
		Button BTgetCode = (Button) findViewById(R.id.login_getpass_phone_button);
		TVtitle.setText("找回密码");
		IBback.setOnClickListener(new MyListener());
		BTgetCode.setOnClickListener(new MyListener());
	}

	/**
	 * @功能 验证码已发送: 换成输入验证码和新密码的界面
	 */

	private void showNext() {
		// Replacing the content view discards the first screen's views, so the listeners are bound
		// again for the new buttons.
		setContentView(R.layout.login_getpass_phone_next);
		TextView TVtelNumber = (TextView) findViewById(R.id.login_getpass_phone_next_telNumber);
		ETauthCode = (EditText) findViewById(R.id.login_getpass_phone_next_identifyingcode);
		ETpassword = (EditText) findViewById(R.id.login_getpass_phone_next_ps);
		ETpasswordAgain = (EditText) findViewById(R.id.login_getpass_phone_next_psagain);
		TVtelNumber.setText("验证码已发送到 " + sETphoneNumber);
		findViewById(R.id.login_getpass_phone_next_getup).setOnClickListener(new MyListener());
		findViewById(R.id.login_getpass_phone_next_getupagain).setOnClickListener(new MyListener());
	}

	/**
	 * @功能 发送手机号, 获取验证码
	 */

	private void sendPhone() {
		new Thread() {
			@Override
			public void run() {
				// Defaults to 2, the server-error code, so an unreachable server is reported like
				// a failed request.
				int status = 2;
				if (Json.isConnected(URL)) {
					status = RegisterJson.sendRegister(sETphoneNumber);
				}
				// The result goes through the handler because toasts and layout changes must run
				// on the main thread.
				mHandler.sendMessage(mHandler.obtainMessage(AUTHCODE, status));
			}
		}.start();
	}

	/**
	 * @功能 检查后发送验证码和新密码
	 */

	private void sendPassword() {
		final String sETauthCode = String.valueOf(ETauthCode.getText());
		final String sETpassword = String.valueOf(ETpassword.getText());
		// Checks run in order and only the first failure is shown. For example, code "1234" with
		// password "abc" passes the code check and reports the length rule.
		if (sETauthCode.length() <= 1) {
			MyToast.ShowToast(this, "请输入正确验证码!");
		} else if (sETpassword.length() < 6 || sETpassword.length() > 20) {
			MyToast.ShowToast(this, "密码至少6位字符，最多20位字符");
		} else if (!sETpassword.equals(String.valueOf(ETpasswordAgain.getText()))) {
			MyToast.ShowToast(this, "两次输入的密码不一致!");
		} else {
			new Thread() {
				@Override
				public void run() {
					// When the connectivity check fails, sendAuthCode is skipped and FT is false,
					// which the handler shows as the wrong-code message.
					boolean FT = Json.isConnected(URL)
							&& RegisterJson.sendAuthCode(sETpassword, sETauthCode, sETphoneNumber);
					mHandler.sendMessage(mHandler.obtainMessage(PASSWORDSTATUS, FT));
				}
			}.start();
		}
	}

	/**
	 * @param AUTHCODE
	 *            获取验证码: 0 已发送, 1 未注册, 2 服务器异常
	 * @param PASSWORDSTATUS
	 *            修改密码: 成功或验证码错误
	 * */

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTHCODE:
				switch ((Integer) msg.obj) {
				case 0:
					// Only the first success swaps layouts. A resend from the second screen finds
					// ETauthCode already set and just shows the toast, keeping what was typed.
					if (ETauthCode == null) {
						showNext();
					}
					MyToast.ShowToast(GetBackPassWord_phone.this, "验证码已发送");
					break;
				case 1:
					MyToast.ShowToast(GetBackPassWord_phone.this, "该手机号未注册!");
					break;
				default:
					MyToast.ShowToast(GetBackPassWord_phone.this, "服务器异常,请稍后重试!");
					break;
				}
				break;
			case PASSWORDSTATUS:
				if ((Boolean) msg.obj) {
					MyToast.ShowToast(GetBackPassWord_phone.this, "密码已修改,请用新密码登录");
					comeBack();
				} else {
					MyToast.ShowToast(GetBackPassWord_phone.this, "验证码错误!");
				}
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
			case R.id.login_getpass_phone_button:// 获取验证码
				// The number is stored here and reused by the resend button and the final
				// submission.
				sETphoneNumber = String.valueOf(ETphoneNumber.getText());
				if (!UseString.decide_phoneNumber(sETphoneNumber)) {
					MyToast.ShowToast(GetBackPassWord_phone.this, "请正确输入手机号!");
				} else {
					sendPhone();
				}
				break;
			case R.id.login_getpass_phone_next_getupagain:// 重新获取验证码
				sendPhone();
				break;
			case R.id.login_getpass_phone_next_getup:// 提交新密码
				sendPassword();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same close-and-transition as the action bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @功能 返回登录界面
	 * 
	 */

	public void comeBack() {
		finish();
		MyTransition.ComeOut(this);
	}

	/**
	 * Analytics page tracking pairs onPageStart here with onPageEnd in onPause under the same TAG.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
