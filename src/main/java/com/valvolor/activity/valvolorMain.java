package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.download.DownloadImage;
import com.valvolor.json.GetClass_personcenter;
import com.valvolor.json.Json;
import com.valvolor.login.GetLoginStatus;
import com.valvolor.login.LoginActivity;
import com.valvolor.message.MessageObject;
import com.valvolor.message.MyMessageActivity;
import com.valvolor.more.MyMore;
import com.valvolor.more.MyMoreActivity_Feedback;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.personcenter.MyPersonCenterObject;
import com.valvolor.senate.Senate_AskTimeActivity;
import com.valvolor.senate.Senate_AskTime_recordActivity;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.valvolor.util.myDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class valvolorMain extends SlidingFragmentActivity {

	public final String TAG = "valvolorMain";
	// ========================SlidingMenu======================
	// Fragment 使用,切换界面的
	public static FragmentManager mFragmentManager;
	public Fragment mFragment;
	public static final int FRAGMENT_COURSE = 0;
	public static final int FRAGMENT_MORE = 1;
	public static final int FRAGMENT_AskTime = 2;
	public static final int FRAGMENT_SUGGESTION = 3;
	public static final int FRAGMENT_MYDOWNLOAD = 4;

	// 左边的菜单
	public static LinearLayout TVMenu_studing;
	public static LinearLayout TVMenu_senate;
	public static LinearLayout TVMenu_more;
	public static LinearLayout TVMenu_img;
	public static LinearLayout LLsuggest;
	public static TextView TVpersonName;
	public static ImageView IVvip;
	public ImageView IVpersonImg;
	public String[] sVersion = null;

	// ==========================================================

	// =====================actionbar======================
	public ImageButton IBimg;// 目录按钮
	public static ImageView IVactionbar_icon;
	public static TextView TVactionbar_senate;// 说辞时间表按钮
	public static RelativeLayout RLhome;
	public static RelativeLayout RLsenate;
	public static RelativeLayout RLsuggestion;
	public ImageButton IBnews;// 消息按钮
	public ImageView IVred;// 消息提醒的小红点
	public static TextView TVsuggestion; // 建议标题

	// ===================================================

	// ===============tap==================
	public static LinearLayout LLtap;
	public static RelativeLayout RLmycourse;
	public static RelativeLayout RLmydownload;
	public static TextView TVmycourse;
	public static TextView TVmydownload;
	public static TextView TVshequ;
	public static View Vmycourse;
	public static View Vmydownload;
	public static View Vshequ;
	// =====================================

	public static ArrayList<MyClassObject> Cache_mMyClassList = null;
	public static ArrayList<OpenClassObject> mOpenClassObjectList = null;

	public static boolean FTred = false;
	public static boolean updateFT = true;
	public static int myFragmentNumber = 0 ;

	public static boolean FTLoaginStatus = false;
	public static boolean FTnowActivity = false;
	public DownloadImage mDownloadImage ;
	

	// ============================================================
	public final int CHECKVERSION = 3;
	public final int SHOWPERSON = 5;
	public final int GETPERSON = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		BuildingActionBar.setActionBarLayout(R.layout.actionbar, this);
		init();
		initSlidingMenu(savedInstanceState);

		// FTnowActivity marks this activity as alive until onDestroy. The class caches are cleared
		// so the new instance loads them again.
		FTnowActivity = true;
		Cache_mMyClassList = null;
		mOpenClassObjectList = null;
	}

	public void init() {
		mDownloadImage = new DownloadImage(this);
		RLhome = (RelativeLayout)findViewById(R.id.actionbar_home);
		RLsenate =(RelativeLayout)findViewById(R.id.actionbar_senate);
		RLsuggestion =(RelativeLayout)findViewById(R.id.actionbar_suggestion);
		TVactionbar_senate = (TextView) findViewById(R.id.actionbar_senate_content);
		IVactionbar_icon = (ImageView) findViewById(R.id.id_actionbar_icon);
		IBnews = (ImageButton) findViewById(R.id.valvolor_actionbar_news);
		IBimg = (ImageButton) findViewById(R.id.valvolor_actionbar_menu);
		IVred = (ImageView) findViewById(R.id.valvolor_actionbar_red);
		TVsuggestion =(TextView)findViewById(R.id.actionbar_suggestion_getup);
		myListener mmyListener = new myListener();

		TVactionbar_senate.setOnClickListener(mmyListener);
		IBnews.setOnClickListener(mmyListener);
		IBimg.setOnClickListener(mmyListener);
		TVsuggestion.setOnClickListener(mmyListener);
		myFragmentNumber = 0;
	}

    //===========================SlidingMenu===============================
	public void initSlidingMenu(Bundle savedInstanceState) {
		// A fragment saved under "mFragment" is reused, which skips the default first screen
		// below.
		if (savedInstanceState != null)
			mFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mFragment");
		// setContentView must come before initTap, and init() must run before this method, because
		// switchContent reads LLtap, the tab views and RLhome/RLsenate/RLsuggestion, which are
		// looked up there.
		setContentView(R.layout.activity_main);
		initTap();
		// set the Behind View
		setBehindContentView(R.layout.main_menu);
		// With no fragment restored from saved state, MyDB.IntentStatus picks the first screen: 0
		// opens downloads, any other value opens courses. It is reset to 0 just below, so the
		// choice applies only to this one creation.
		if (mFragment == null) {
			if (MyDB.IntentStatus == 0) {
				switchContent(FRAGMENT_MYDOWNLOAD);
				mFragment = new myDownloadActivity();
			} else {
				switchContent(FRAGMENT_COURSE);
			}
		}

		MyDB.IntentStatus = 0;
		mFragmentManager = this.getSupportFragmentManager();
		// customize the SlidingMenu
		SlidingMenu mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);

		TVMenu_studing = (LinearLayout) findViewById(R.id.main_menu_studing);
		TVMenu_studing.setOnClickListener(new myListener());

		TVMenu_more = (LinearLayout) findViewById(R.id.main_menu_more);
		TVMenu_more.setOnClickListener(new myListener());

		TVMenu_senate = (LinearLayout) findViewById(R.id.main_menu_senate);
		TVMenu_senate.setOnClickListener(new myListener());

		TVMenu_img = (LinearLayout) findViewById(R.id.main_menu_login);
		TVMenu_img.setOnClickListener(new myListener());
		IVpersonImg = (ImageView) findViewById(R.id.main_menu_personImg);
		
		
		TVpersonName = (TextView) findViewById(R.id.main_menu_login_text);
		LLsuggest = (LinearLayout) findViewById(R.id.main_menu_suggest);
		LLsuggest.setOnClickListener(new myListener());
		IVvip = (ImageView) findViewById(R.id.main_menu_login_vip);

		TextView TVversion = (TextView) findViewById(R.id.main_menu_version);
		// The version label is "v" plus the app version, followed by the site suffix.
		TVversion.setText("v" + MyVersion.GetVersion(valvolorMain.this)
				+ "©learnapp.example");
	}

	public void initTap() {

		LLtap = (LinearLayout) findViewById(R.id.activity_main_tap);
		RLmycourse = (RelativeLayout) findViewById(R.id.activity_main_tap_layout_mycourse);
		RLmydownload = (RelativeLayout) findViewById(R.id.activity_main_tap_layout_mydownload);

		TVmycourse = (TextView) findViewById(R.id.activity_main_tap_text_mycourse);
		TVmydownload = (TextView) findViewById(R.id.activity_main_tap_text_mydownload);
		TVshequ = (TextView) findViewById(R.id.activity_main_tap_text_shequ);

		Vmycourse = (View) findViewById(R.id.activity_main_tap_view_mycourse);
		Vmydownload = (View) findViewById(R.id.activity_main_tap_view_mydownload);
		Vshequ = (View) findViewById(R.id.activity_main_tap_view_shequ);

		RLmycourse.setOnClickListener(new myListener());
		RLmydownload.setOnClickListener(new myListener());
	}

	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.main_menu_studing:
				switchContent(FRAGMENT_COURSE);
				break;

			case R.id.main_menu_senate:
				switchContent(FRAGMENT_AskTime);
				break;
			case R.id.main_menu_login:
				// Either an empty uid or the menu label reading "登 录" (with a space) sends the
				// user to login instead of the "more" screen.
				if (MyDB.publicUid.equals("")
						|| TVpersonName.getText().equals("登 录")) {
					GotoLoginActivity();
				} else {
					switchContent(FRAGMENT_MORE);
				}
				break;
			case R.id.main_menu_more:
				switchContent(FRAGMENT_MORE);
				break;
			case R.id.main_menu_suggest:
				switchContent(FRAGMENT_SUGGESTION);
				break;
			case R.id.valvolor_actionbar_menu:
				toggle();
				break;
			case R.id.actionbar_senate_content:
				Intent intent = new Intent(valvolorMain.this,
						Senate_AskTime_recordActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(valvolorMain.this);
				break;
			case R.id.valvolor_actionbar_news:
				Intent intent2 = new Intent(valvolorMain.this,
						MyMessageActivity.class);
				startActivity(intent2);
				MyTransition.ComeIn(valvolorMain.this);
				// The dot is hidden as soon as the message list is opened. decideMessage on the
				// next resume shows it again if unread messages remain.
				IVred.setVisibility(View.GONE);
				break;
			case R.id.activity_main_tap_layout_mycourse:
				switchContent(FRAGMENT_COURSE);
				break;
			case R.id.activity_main_tap_layout_mydownload:
				switchContent(FRAGMENT_MYDOWNLOAD);
				break;
			}
		}

	}

	// 更换fragment的方法。
	public void switchContent(int item) {
		Fragment newContent = null;
		switch (item) {
		case FRAGMENT_COURSE:
			LLtap.setVisibility(View.VISIBLE);
			RLhome.setVisibility(View.VISIBLE);
			RLsenate.setVisibility(View.GONE);
			RLsuggestion.setVisibility(View.GONE);

			Vmycourse.setVisibility(View.VISIBLE);
			Vmydownload.setVisibility(View.INVISIBLE);
			Vshequ.setVisibility(View.INVISIBLE);

			TVmycourse.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_in));
			TVmydownload.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_out));
			TVshequ.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_out));
			newContent = new HomeActivity();
			break;
		case FRAGMENT_MORE:
			Intent intent = new Intent(valvolorMain.this, MyMore.class);
			startActivity(intent);
			MyTransition.ComeIn(valvolorMain.this);
			break;

		case FRAGMENT_AskTime:
			LLtap.setVisibility(View.GONE);
			// Without a uid the tab bar is already hidden when the login screen opens, and
			// GotoLoginActivity finishes this activity.
			if (MyDB.publicUid.equals("")) {
				GotoLoginActivity();
			} else {
				newContent = new Senate_AskTimeActivity();
				RLhome.setVisibility(View.GONE);
				RLsenate.setVisibility(View.VISIBLE);
				RLsuggestion.setVisibility(View.GONE);
			}
			break;

		case FRAGMENT_SUGGESTION:
			Intent intentFeedBack = new Intent(valvolorMain.this,
					MyMoreActivity_Feedback.class);
			startActivity(intentFeedBack);
			MyTransition.ComeIn(valvolorMain.this);
			break;

		case FRAGMENT_MYDOWNLOAD:
			// With no SD card it returns before any view changes and before myFragmentNumber is
			// reset, so the current screen stays as it is.
			if (!CheckSD.checkSDCardIsAvailable()) {
				MyToast.ShowToast(valvolorMain.this, MyPath.NOSDCard);
				return;
			}
			LLtap.setVisibility(View.VISIBLE);

			Vmycourse.setVisibility(View.INVISIBLE);
			Vmydownload.setVisibility(View.VISIBLE);
			Vshequ.setVisibility(View.INVISIBLE);

			TVmycourse.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_out));
			TVmydownload.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_in));
			TVshequ.setTextColor(getResources().getColor(
					R.color.mytaptextcolor_out));
			newContent = new myDownloadActivity();

			break;
		}
		// Every switch resets the web back-step counter that onKeyDown uses, even when no fragment
		// is replaced.
		myFragmentNumber = 0;
		if (newContent != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.activity_main, newContent);
			transaction.commit();
			getSlidingMenu().showContent();
			
		}
	}

	// ========================Login===================
	public MyPersonCenterObject mMyPersonCenterObject;

	// 获得登陆数据
	@SuppressLint("WorldReadableFiles")
	public void getLogin() {

		if (GetLoginStatus.getLogin(valvolorMain.this)) {
			getPersonContent();
		}
	}

	/**
	 * With no uid it shows the default avatar and the label "登录". Otherwise a background thread
	 * fetches the profile, only when connected. It posts GETPERSON only for a non-null result, and
	 * any exception is logged and dropped.
	 */
	public void getPersonContent() {
		if (TextUtils.isEmpty(MyDB.publicUid)) {
			Bitmap nowBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.personal__shared__avatar);
			IVpersonImg.setImageBitmap(nowBitmap);
			TVpersonName.setText("登录");
		} else {
			new Thread() {
				public void run() {
					try {
						if (Json.isConnected()) {
							mMyPersonCenterObject = GetClass_personcenter
									.getClassPersonCenter(MyDB.publicUid);

							if (mMyPersonCenterObject != null) {
								mHandler.sendEmptyMessage(GETPERSON);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "崩溃了:getPersonContent()");
					}
				};
				}.start();
		}
	}

	public void getBitMap(final String sUrl, final ImageView mImageView) {
		try {
			new Thread() {
				public void run() {
					Bitmap mBitmap = mDownloadImage
							.getBitmapToInternet(sUrl);
					Message mMessage = mHandler.obtainMessage(SHOWPERSON,
							mBitmap);
					mHandler.sendMessage(mMessage);
				}

			}.start();
		} catch (Exception e) {
			Log.e(TAG, "getBitMap");
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOWPERSON:
				Bitmap mBitmap = (Bitmap) msg.obj;
				// The downloaded avatar is also kept in MyDB.publicBMhead for other screens.
				MyDB.publicBMhead = mBitmap;
				IVpersonImg.setImageBitmap(mBitmap);
				break;
			case GETPERSON:

				// mMyPersonCenterObject was set by the background thread before it sent this
				// message. This step fills the name and then starts the avatar download, which
				// comes back as SHOWPERSON.
				TVpersonName.setText(mMyPersonCenterObject.getUserName());
				String sImage = mMyPersonCenterObject.getUserImg();
				getBitMap(sImage, IVpersonImg);
				// The VIP badge is only ever made visible here, never hidden again.
				if (mMyPersonCenterObject.getVip()) {
					IVvip.setVisibility(View.VISIBLE);
				}

				break;
		
		
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// ====================================================

	// ===================等待登录状态==================================
	/** The running poller; onPause clears it, which ends it, and onResume starts the next. */
	private volatile Thread mCheckThread;

	public void CheckLoginStatus() {
		mCheckThread = new Thread() {
			public void run() {
				while (mCheckThread == this) {
					try {
						while (FTLoaginStatus) {
						FTLoaginStatus = false;
						getLogin();
						return;
						}
						sleep(500L);
					} catch (Exception e) {
						Log.e(TAG, "CheckInternet");
					}
				}

			}
		};
		mCheckThread.start();
	}

	// ===========================================================

	// 没有登陆的情况、转到登陆界面就要结束本界面
	public void GotoLoginActivity() {
		Intent intent = new Intent(valvolorMain.this, LoginActivity.class);
		startActivity(intent);
		finish();
		MyTransition.ComeIn(valvolorMain.this);
	}

	// 显示消息
	public void decideMessage() {
		MessageSqliteOpenHelper mMessageSqliteOpenHelper = new MessageSqliteOpenHelper(
				getApplicationContext());
		mMessageSqliteOpenHelper.queryData();
		if (MyDB.dbMessageList != null && MyDB.dbMessageList.size() > 0) {
			for (MessageObject nowMessage : MyDB.dbMessageList) {
				if (nowMessage.gettitle().equals("清理消息")) {
					mMessageSqliteOpenHelper.messageDelete();
					return;
				}
				if (nowMessage.getstatus().equals("false")) {
					IVred.setVisibility(View.VISIBLE);
					return;
				}
			}
			IVred.setVisibility(View.GONE);
		} else {
			IVred.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// myFragmentNumber counts pages the community web view can step back through. Each
			// back press while it is 1 or more goes back one page and consumes the key. At 0 the
			// exit dialog is shown and consumes the key, so only its answer finishes.
			if (myFragmentNumber >=1) {
				myFragmentNumber--;
				zaodaoshequActivity.mWebView.goBack();
				return false;
			} 
			myDialog.myDialog_Finish(this);			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// =============友盟统计===============
		MobclickAgent.onResume(this);
		// The profile, the login poller and the message dot are all refreshed on every resume, not
		// just on creation; the poller ends at onPause.
		getPersonContent();
		CheckLoginStatus();
		decideMessage();
	}

	@Override
	public void onPause() {
		super.onPause();
		mCheckThread = null;
		// ==============友盟统计=================
		MobclickAgent.onPause(this);
	}

	@Override
	 protected void onDestroy() {		
		super.onDestroy();	
		FTnowActivity = false;
		// updateFT is set back to true when this activity is destroyed.
		updateFT = true;
	}

}
