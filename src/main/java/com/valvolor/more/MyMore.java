/*
 * Builds the "More" settings screen: it wires rows for course alarms, about, version check,
 * logout, Wi‑Fi‑only download, download alerts and phone/SD storage choice to one shared click
 * listener. Toggles and the storage choice are read from and written to the shared preferences
 * from MyDB, and the row icons are redrawn to match. The version check runs on a worker thread,
 * stores the reply in sVersion, then posts DECIDE to the handler so Decide updates views on the
 * main thread. Logout clears the static user fields in MyDB and valvolorMain, persists the empty
 * values and closes the screen.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Get_Version;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyEnvironment;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.valvolor.util.UpdataValvolor;
import com.valvolor.util.UseString;
import com.valvolor.util.myDialog;
import com.jallemex.providers.MDownloadFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyMore extends Activity {
	public RelativeLayout RLliveAlarm;
	public RelativeLayout RLdownloadAlarm;
	public RelativeLayout RLdownload;
	public RelativeLayout RLabout;
	public RelativeLayout RLversion;
	public RelativeLayout RLWeixin;
	public RelativeLayout RLwifi;
	public RelativeLayout RLphone;
	public RelativeLayout RLsdcard;

	public ImageButton IBback;
	public ImageView IVwifi, IVversion, IVAlartm, IVselectedPhone, IVselectedSDCard;
	public TextView TVtitle, TVversion, TVdownloadNumber, TVphoneCount, TVSDCardCount;
	public TextView more_loginOut;// 退出登入
	public Dialog DLupdata;// 弹出窗口

	public boolean wifiBoolean = true;
	public ProgressBar PBversion;
	public static boolean decideClass = false;

	private LinearLayout LLphoneMemory;

	public final String TAG = "MyMore";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymore_layout);
		// 使用自定义的actionbar，在这里指定actionbar的布局
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		// init must run before getSDCardMount and before any click, because the listener and
		// toggle methods use the views it finds.
		init();
		getSDCardMount();
	}

	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		IBback.setOnClickListener(new myListener());
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		TVtitle.setText("更多");

		RLliveAlarm = (RelativeLayout) findViewById(R.id.id_more_layout_liveAlarm);
		RLliveAlarm.setOnClickListener(new myListener());

		RLWeixin = (RelativeLayout) findViewById(R.id.id_more_layout_weixin);
		RLWeixin.setOnClickListener(new myListener());
		RLabout = (RelativeLayout) findViewById(R.id.id_more_layout_about);
		RLabout.setOnClickListener(new myListener());
		RLversion = (RelativeLayout) findViewById(R.id.id_more_layout_version);
		RLversion.setOnClickListener(new myListener());
		TVversion = (TextView) findViewById(R.id.more_version_version);
		TVversion.setText("v" + MyVersion.GetVersion(this));

		IVversion = (ImageView) findViewById(R.id.more_version_newimg);
		more_loginOut = (TextView) findViewById(R.id.more_loginOut);
		more_loginOut.setOnClickListener(new myListener());
		PBversion = (ProgressBar) findViewById(R.id.more_version_progressBar);

		// A guest has an empty publicUid, so there is no logout row to offer.
		if (MyDB.publicUid.equals("")) {
			more_loginOut.setVisibility(View.GONE);
		}
		// Any non-null stored version string shows the "new version" marker; the string itself is
		// not compared here.
		if (MyDB.myDB_string_version != null) {
			IVversion.setVisibility(View.VISIBLE);
		}

		RLwifi = (RelativeLayout) findViewById(R.id.id_more_layout_wifi);
		IVwifi = (ImageView) findViewById(R.id.id_more_wifi_switch);
		RLwifi.setOnClickListener(new myListener());

		// The switch views must be assigned before getWifiDownload and getDownloadAlarm draw their
		// state into them.
		getWifiDownload();
		RLdownloadAlarm = (RelativeLayout) findViewById(R.id.id_more_layout_downloadAlarm);

		IVAlartm = (ImageView) findViewById(R.id.id_more_alarm_switch);
		RLdownloadAlarm.setOnClickListener(new myListener());
		getDownloadAlarm();//获取是否开启下载提醒

	}

	/**
	 * One listener class serves every row; it branches on the clicked view's id, so a row only
	 * reacts if its id has a case here.
	 */
	class myListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.id_more_layout_weixin:
				myDialog.showWeixinDialog(MyMore.this);
				break;
			case R.id.actionbar_second_left:
				comeBack();
				break;
			// 上课提醒
			case R.id.id_more_layout_liveAlarm:
				// decideClass is static, so its value outlives this screen; only when it is true
				// does the course-alarm screen open, otherwise a "no courses" toast shows.
				if (decideClass) {
					intent = new Intent(MyMore.this, MyMoreLiveAlarmActivity.class);
					startActivity(intent);
					MyTransition.ComeIn(MyMore.this);
				} else {
					MyToast.ShowToast(MyMore.this, "您未报名任何课程!");
				}
				break;
			// 更多
			case R.id.id_more_layout_about:
				intent = new Intent(MyMore.this, MyMoreActivity_about.class);
				startActivity(intent);
				MyTransition.ComeIn(MyMore.this);
				break;
			case R.id.id_more_layout_version:
				// 检查版本更新;
				CheckVersion();
				PBversion.setVisibility(View.VISIBLE);
				break;
			case R.id.more_loginOut:
				// 退出登入
				if (!MyDB.publicUid.equals("")) {
					LoginOut();
					decideClass = false;
				}
				break;
			// 设置
			case R.id.id_more_layout_wifi:
				setWifiDownload();
				break;
			case R.id.id_more_layout_downloadAlarm:
				setDownloadAlarm();
				break;
			// 下载设置
			case R.id.more_phone_phone_layout:
				// Storage choice 0 means phone memory and 1 means SD card; it is committed first
				// so that getSDCardMount reads the new value when it redraws the check marks.
				Editor mEditor0 = MyDB.getSharePreferences(MyMore.this).edit();
				mEditor0.putInt(MyPath.SDMEMORY, 0);
				mEditor0.commit();
				getSDCardMount();
				break;
			case R.id.more_phone_sdcard_layout:
				Editor mEditor1 = MyDB.getSharePreferences(MyMore.this).edit();
				mEditor1.putInt(MyPath.SDMEMORY, 1);
				mEditor1.commit();
				getSDCardMount();
				break;
			}

		}
	}

	public final int DECIDE = 1;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECIDE:
				Decide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Written by the worker thread in CheckVersion and read by Decide; element 0 is the newest
	 * version code and element 1 its update text.
	 */
	public String[] sVersion = null;

	public void CheckVersion() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.appvendor.example/template/zd_win8/appBanner/version.php";// 获取更新版本信息的网址;
					// With no connection no message is posted, so the progress bar has to be
					// hidden here through runOnUiThread instead of by Decide.
					if (Json.isConnected(url)) {
						sVersion = Get_Version.getVersion();
						Message mMessage = mHandler.obtainMessage(DECIDE);
						mHandler.sendMessage(mMessage);
					} else {
						// 视图只能在主线程中修改
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PBversion.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:SendSuggest()");
					// Clearing sVersion makes Decide skip the comparison and only hide the
					// progress bar, so the spinner still goes away after a failure.
					sVersion = null;// Decide then only hides the progress bar
					mHandler.sendEmptyMessage(DECIDE);
				}

			}
		}.start();

	}

	/**
	 * Compares the server version code with the installed one: for sVersion {"12", text} and an
	 * installed code of 10, 12 > 10 so showDialog(text) runs; for 10 or less an "already latest"
	 * toast shows. A first element of "n" skips both, and a non-numeric one throws, is logged and
	 * also skips both.
	 */
	public void Decide() {
		if (sVersion != null) {
			try {
				String sNewVersion = sVersion[0];// 获取最新版本
				String nowinfo = sVersion[1];// 获取最新版本更新信息
				if (!sNewVersion.equals("n")) {
					// 获取当前版本号;
					int nowVersion = MyVersion.getVerCode(MyMore.this);
					// 新版本;
					int newVersion = Integer.valueOf(sNewVersion);
					if (newVersion > nowVersion) {
						showDialog(nowinfo);
					} else {
						MyToast.ShowToast(this, "已是最新版本!");
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Decide");
			}
		}

		// Reached on every path, including null sVersion and caught errors, so the progress bar
		// shown by the click is always hidden again.
		PBversion.setVisibility(View.GONE);
	}

	/**
	 * 下载app功能模块;
	 */
	public void showDialog(String message) {
		// A null APK url is treated as no update being available, even when the version codes
		// differ.
		if (MyDB.myDB_url_apk == null) {
			MyToast.ShowToast(this, "您已经是最新版本!");
		} else {
			// When MDownloadFile.downloadStatus is false a "downloading" toast shows and no new
			// download is started.
			if (!MDownloadFile.downloadStatus) {
				// 如果检测到正在下载则不会启动新的下载;
				MyToast.ShowToast(this, "正在下载中...");
				return;
			}
			UpdataValvolor.upDataApk(MyMore.this);
		}
	}

	// 弹出窗口;
	public Dialog showDialog(Context mContext, String message) {
		// Builds a centred dialog with a transparent background; the returned Dialog is also kept
		// in DLupdata so the button listeners can cancel it.
		DLupdata = new Dialog(mContext, R.style.dialog);
		DLupdata.setContentView(R.layout.dialog_updata_apk2);
		Window mWindow = DLupdata.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);
		DLupdata.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView TVmessage = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_message);// 提示信息
		TextView TVupdata = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_updata);// 升级按钮
		TextView TVcancel = (TextView) DLupdata.findViewById(R.id.dialog_updata_apk_cancel);// 取消按钮

		TVmessage.setText(message);
		TVupdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 升级
				MDownloadFile dl = new MDownloadFile(MyMore.this);

				// The APK url is read from MyDB when the button is pressed, not when the dialog is
				// built.
				dl.beginDownload(MyDB.myDB_url_apk, "valvolor.apk");
				DLupdata.cancel();
			}
		});
		TVcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DLupdata.cancel();
			}
		});
		// 显示
		DLupdata.show();

		return DLupdata;
	}

	/**
	 * 退出登入;
	 */
	public void LoginOut() {
		// The static fields are cleared first so the values written to the preferences below are
		// the emptied ones; AUTO_ISCHECK false keeps the next start from logging in automatically.
		Editor mEditor = MyDB.getSharePreferences(this).edit();
		MyDB.publicUid = "";
		MyDB.payfor = "";
		MyDB.myIdentity = "";
		valvolorMain.Cache_mMyClassList = null;
		mEditor.putBoolean("AUTO_ISCHECK", false);
		mEditor.putString("userUid", MyDB.publicUid);
		mEditor.putString("payfor", MyDB.payfor);
		mEditor.putString("myIdentity", MyDB.myIdentity);
		mEditor.commit();
		valvolorMain.Cache_mMyClassList = null;
		valvolorMain.mOpenClassObjectList = null;
		finish();
		MyTransition.ComeOut(MyMore.this);
	}

	public void getWifiDownload() {
		try {
			// A missing "wifidownload" key counts as true, so Wi‑Fi‑only download is on by
			// default.
			if (MyDB.getSharePreferences(this).getBoolean("wifidownload", true)) {
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			} else {
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setWifiDownload() {
		// The editor is taken before the read and committed after the try, so the flipped value is
		// saved even if redrawing the icon throws.
		Editor mEditor = MyDB.getSharePreferences(this).edit();
		try {
			if (MyDB.getSharePreferences(MyMore.this).getBoolean("wifidownload", true)) {
				mEditor.putBoolean("wifidownload", false);
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			} else {
				mEditor.putBoolean("wifidownload", true);
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEditor.commit();
	}
	//获取是否开启下载提醒
	public void getDownloadAlarm() {
		try {
			// Like the Wi‑Fi setting, a missing "downloadAlarm" key counts as on.
			if (MyDB.getSharePreferences(this).getBoolean("downloadAlarm", true)) {
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			} else {
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from onCreate and again after each storage choice; it looks the views up again,
	 * resets both check marks to hidden and re-shows only the stored one.
	 */
	public void getSDCardMount() {

		LLphoneMemory = (LinearLayout) findViewById(R.id.id_more_layout_memory);

		TVphoneCount = (TextView) findViewById(R.id.more_phone_native_count);
		TVSDCardCount = (TextView) findViewById(R.id.more_phone_sdcard_count);

		IVselectedPhone = (ImageView) findViewById(R.id.more_phone_phone_selected);
		IVselectedSDCard = (ImageView) findViewById(R.id.more_phone_sdcard_selected);

		RLsdcard = (RelativeLayout) findViewById(R.id.more_phone_sdcard_layout);
		RLphone = (RelativeLayout) findViewById(R.id.more_phone_phone_layout);

		RLsdcard.setOnClickListener(new myListener());
		RLphone.setOnClickListener(new myListener());

		IVselectedPhone.setVisibility(View.GONE);
		IVselectedSDCard.setVisibility(View.GONE);

		// The storage block is only filled when the SD card check passes and both root paths are
		// known; otherwise its visibility is left as the layout set it.
		if (CheckSD.initSDCard(this) && MyPath.Root2 != null && MyPath.Root1 != null) {
			LLphoneMemory.setVisibility(View.VISIBLE);
			double[] dphoneMemorySize = MyEnvironment.getmemorySize(new File(MyPath.Root1));
			double[] dSDCardMemorySize = MyEnvironment.getmemorySize(new File(MyPath.Root2));
			// Each path gives two numbers, which are formatted and joined as "firstGB/secondGB".
			String phoneMemorySize = UseString.transformString(dphoneMemorySize[0]) + "GB/" + UseString.transformString(dphoneMemorySize[1]) + "GB";
			String sDCardMemorySize = UseString.transformString(dSDCardMemorySize[0]) + "GB/" + UseString.transformString(dSDCardMemorySize[1]) + "GB";
			TVphoneCount.setText(phoneMemorySize);
			TVSDCardCount.setText(sDCardMemorySize);

			int position = MyDB.getSharePreferences(this).getInt(MyPath.SDMEMORY, 0);

			// Any stored value other than 0 or 1 leaves both check marks hidden.
			switch (position) {
			case 0:
				IVselectedPhone.setVisibility(View.VISIBLE);
				break;
			case 1:
				IVselectedSDCard.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause so analytics time the page under
		// the TAG name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	public void setDownloadAlarm() {
		Editor mEditor = MyDB.getSharePreferences(this).edit();
		try {
			// Flips the stored alert flag and swaps the switch image to the matching state, then
			// commits after the try as in setWifiDownload.
			if (MyDB.getSharePreferences(MyMore.this).getBoolean("downloadAlarm", true)) {
				mEditor.putBoolean("downloadAlarm", false);
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			} else {
				mEditor.putBoolean("downloadAlarm", true);
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEditor.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key uses the same finish-plus-exit-transition path as the action bar back
			// button.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyMore.this);
	}
}
