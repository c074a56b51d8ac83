/*
 * Shows the live-class schedule screen, built from the shared lesson list in MyCourseActivity. The
 * first lesson fills a header area and the other lessons go to a list adapter, with the first one
 * moved to the end. Tapping the header's classroom area opens a room-details dialog; tapping
 * check-in starts a background thread that fetches the server time. The handler then opens a
 * rating-and-comment dialog, starts a per-second countdown, or reports that check-in was missed.
 * Background threads never touch views: they post the message codes below to mHandler, which runs
 * on the main thread and updates the UI.
 */
package com.valvolor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.adapter.MyCourseLiveAdapter;
import com.valvolor.json.GetClass_Register;
import com.valvolor.json.Json;
import com.valvolor.json.SendRigister;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenAPK;
import com.valvolor.util.UseString;
import com.valvolor.util.getIntMumber;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 直播课页面
 */
public class MyCourseLiveActivity extends Activity {
	/**
	 * Also used as the page name for analytics in onResume and onPause.
	 */
	private String TAG = "MycourseLiveActivity";

	public ListView mListView;
	public MyCourseLiveAdapter mMyCourseLiveAdapter;

	// 顶部标题
	public TextView TVactionbartitle;
	public ImageButton IBactionbarBack;

	private TextView TVname, TVweek, TVmon, TVtime;
	private RelativeLayout RLlistDown, RLDown, RLclassRoom, RLcheckIn;
	private ImageView IVdown;

	public Dialog DLclassRoom, DLcheckIn, DLregister;
	private TextView TVpassword,TVDLin,TVDLcancel;
	private ImageView IVcopy;

	public ImageView IVveryWell, IVwell, IVbad;
	public LinearLayout LLveryWell, LLwell, LLbad;
	public EditText ETregister;
	/**
	 * Chosen rating: 0 until the user picks one, then 2, 1 or -1 for the three options;
	 * sendRegister refuses to send while it is 0.
	 */
	public int registerInt = 0;

	public TextView TVregister_time;
	private ProgressBar mProgressBar;
	/**
	 * Time in milliseconds when the handler last accepted a SETCONTENT result, used to drop
	 * results that arrive within two seconds of it.
	 */
	private long pace;// 延时点击

	/**
	 * True while RLDown is visible; the collapse button flips it together with the arrow image.
	 */
	private boolean BLdown = true;

	// 消息类型
	public final int SETCONTENT = 1;
	public final int AGAIN = 2;
	public final int DECIDE = 3;
	public final int FAILD = 4;
	/**
	 * Codes for mHandler messages; SETCONTENT and AGAIN carry an Integer in obj, FAILD carries the
	 * server reply String.
	 */
	public final int INTERNETFAILD = 5;

	// 倒计时相关
	/**
	 * 倒计时
	 */
	Timer mTimer = new Timer();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_live);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		TVactionbartitle = (TextView) findViewById(R.id.actionbar_thrid_title);// 顶部标题
		TVactionbartitle.setText("直播课表");
		IBactionbarBack = (ImageButton) findViewById(R.id.actionbar_thrid_left);// 返回按钮
		IBactionbarBack.setOnClickListener(new myListener());

		mListView = (ListView) findViewById(R.id.mycourse_live_list);// 设置ListView


		// When the shared list is null, neither the header views nor their click listeners are set
		// up, and mProgressBar stays null.
		if (MyCourseActivity.MyClassObject_Details_LiveList != null) {
			if (MyCourseActivity.MyClassObject_Details_LiveList.size() > 1) {
				setOneList();

				// Example: for lessons [A, B, C], the header shows A and the adapter gets [B, C,
				// A].
				ArrayList<MyClassObject_Details_Live> nowMyClassObject_Details_LiveList = new ArrayList<MyClassObject_Details_Live>();

				for (int i = 1; i < MyCourseActivity.MyClassObject_Details_LiveList
						.size(); i++) {
					nowMyClassObject_Details_LiveList
							.add(MyCourseActivity.MyClassObject_Details_LiveList
									.get(i));
				}
				nowMyClassObject_Details_LiveList
						.add(MyCourseActivity.MyClassObject_Details_LiveList
								.get(0));// 把第一条数据移到最后

				mMyCourseLiveAdapter = new MyCourseLiveAdapter(
						nowMyClassObject_Details_LiveList, this);
				mListView.setAdapter(mMyCourseLiveAdapter);
				return;
			} else {
				// A single lesson fills only the header, and no adapter is set on the list.
				setOneList();
				return;
			}
		} else {
			return;
		}
	}

	// 设置第一条课程的信息
	public void setOneList() {
		// Binds the header views and routes their clicks to myListener, which dispatches on view
		// id; the check-in handling later relies on mProgressBar being bound here.
		mProgressBar = (ProgressBar) findViewById(R.id.mycourse_live_progressbar);
		TVname = (TextView) findViewById(R.id.mycourselive_name);
		TVweek = (TextView) findViewById(R.id.mycourselive_week);
		TVmon = (TextView) findViewById(R.id.mycourselive_mon);
		TVtime = (TextView) findViewById(R.id.mycourselive_time);
		RLlistDown = (RelativeLayout) findViewById(R.id.mycourselive_downlist_down);

		RLDown = (RelativeLayout) findViewById(R.id.mycourse_live_layout_down);
		IVdown = (ImageView) findViewById(R.id.mycourselive_downlist_down_img);

		RLclassRoom = (RelativeLayout) findViewById(R.id.mycourse_live_layout_ClassRoom);
		RLcheckIn = (RelativeLayout) findViewById(R.id.mycourse_live_layout_checkIn);

		RLlistDown.setOnClickListener(new myListener());
		RLclassRoom.setOnClickListener(new myListener());
		RLcheckIn.setOnClickListener(new myListener());

		// Any failure while formatting, such as a null or short field on the first lesson, is
		// logged and leaves the remaining header views unchanged.
		try {
			String snowAllTime = MyCourseActivity.MyClassObject_Details_LiveList
					.get(0).getlesson_time();

			// A 12-character time gives characters 0-1 and 3-4 joined by "/" as the date text and
			// everything from index 7 as the time; an 8-character time gives characters 0-1 and
			// everything from index 3. Other lengths leave both views as they are.
			if (snowAllTime.length() == 12) {
				String snowMon = snowAllTime.substring(0, 2);
				snowMon += "/";
				snowMon += snowAllTime.substring(3, 5);
				TVmon.setText(snowMon);
				String snowTime = snowAllTime.substring(7);

				TVtime.setText(snowTime);
			} else if (snowAllTime.length() == 8) {
				String snowMon = snowAllTime.substring(0, 2);
				TVmon.setText(snowMon);

				String snowTime = snowAllTime.substring(3);
				TVtime.setText(snowTime);
			}

			TVname.setText(MyCourseActivity.MyClassObject_Details_LiveList
					.get(0).gettitle());

			// The raw week value is converted to display text by UseString.changeWeek before it is
			// shown.
			String sWeek = UseString
					.changeWeek(MyCourseActivity.MyClassObject_Details_LiveList
							.get(0).getweek());
			TVweek.setText(sWeek);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "setOneList");
		}
	}

	/**
	 * 点击进入直播教室
	 */
	public void showClassRoomAlert() {
		// A new dialog is built on every tap and stored in DLclassRoom, so the cancel button
		// always closes the most recent one.
		DLclassRoom = new Dialog(this, R.style.dialog);
		DLclassRoom.setContentView(R.layout.dialog_myclass_detailes);// 加载自定义试图布局文件
		Window mWindow = DLclassRoom.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);

		DLclassRoom.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		String time = MyCourseActivity.MyClassObject_Details_LiveList
				.get(0).getlesson_date();
		// Fixed channel text, shown unchanged in the dialog.
		String YY="80121";
		String romename = MyCourseActivity.MyClassObject_Details_LiveList
				.get(0).getroom_name();
		String ps = MyCourseActivity.MyClassObject_Details_LiveList
				.get(0).getroom_pwd();

		TextView TVclasstime = (TextView) DLclassRoom
				.findViewById(R.id.dialog_myclass_detailes_time);// 上课时间
		TextView TVyy = (TextView) DLclassRoom
				.findViewById(R.id.dialog_myclass_detailes_yy);// YY频道
		TextView TVromename = (TextView) DLclassRoom
				.findViewById(R.id.dialog_myclass_detailes_romename);// 房间名称
		// Kept in a field so the copy handler in myListener can read the password shown here.
		TVpassword = (TextView) DLclassRoom
				.findViewById(R.id.dialog_myclass_detailes_password);// 房间密码
		TVDLin = (TextView) DLclassRoom
				.findViewById(R.id.dialog_dialog_myclass_detailes_in);
		TVDLcancel = (TextView) DLclassRoom
				.findViewById(R.id.dialog_dialog_myclass_detailes_cancel);
		
		IVcopy = (ImageView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_copypassword);
		
		TVclasstime.setText(time);
		TVyy.setText(YY);
		TVromename.setText(romename);
		TVpassword.setText(ps);

		TVDLin.setOnClickListener(new myListener());
		TVDLcancel.setOnClickListener(new myListener());
		IVcopy.setOnClickListener(new myListener());

		DLclassRoom.show();
	}

	/**
	 * 报到
	 */
	public void showRegister() {
		// Builds a new check-in dialog on each call; registerInt is not reset here, so a rating
		// picked in an earlier dialog still counts.
		DLregister = new Dialog(this, R.style.dialog);
		DLregister.setContentView(R.layout.mycourselive_dialog_register);// 加载自定义试图布局文件
		Window mWindow = DLregister.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);

		DLregister.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		ETregister = (EditText) DLregister
				.findViewById(R.id.mycourselive_dialog_register_edittext);

		TextView TVin = (TextView) DLregister
				.findViewById(R.id.mycourselive_dialog_register_in);
		TextView TVcanel = (TextView) DLregister
				.findViewById(R.id.mycourselive_dialog_register_cancel);

		TVin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirm button goes through sendRegister, which checks the rating before
				// anything is sent.
				sendRegister();
			}
		});

		TVcanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DLregister.cancel();
			}
		});

		LLveryWell = (LinearLayout) DLregister
				.findViewById(R.id.mycourselive_dialog_register_verywell_layout);
		LLwell = (LinearLayout) DLregister
				.findViewById(R.id.mycourselive_dialog_register_well_layout);
		LLbad = (LinearLayout) DLregister
				.findViewById(R.id.mycourselive_dialog_register_bad_layout);

		IVveryWell = (ImageView) DLregister
				.findViewById(R.id.mycourselive_dialog_register_verywell_img);
		IVwell = (ImageView) DLregister
				.findViewById(R.id.mycourselive_dialog_register_well_img);
		IVbad = (ImageView) DLregister
				.findViewById(R.id.mycourselive_dialog_register_bad_img);

		LLveryWell.setOnClickListener(new myListener());
		LLwell.setOnClickListener(new myListener());
		LLbad.setOnClickListener(new myListener());

		DLregister.show();
	}

	// 发送报到信息的
	public void sendRegister() {
		// Sends only after one of the three ratings has been picked; otherwise it shows a prompt
		// toast.
		if (registerInt == 2 || registerInt == 1 || registerInt == -1) {
			// String.valueOf turns the Editable into plain text; an empty comment is still sent.
			String nowString = String.valueOf(ETregister.getText());

			if (nowString != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Network work runs off the main thread, and every outcome is reported to
				// mHandler.
				new Thread() {
					public void run() {
						try {
							String url = "http://www.school-host.example/api/app/n_class.php";
							// Reachability is checked first; an unreachable host goes straight to
							// INTERNETFAILD without sending.
							Boolean isFT = Json.isConnected(url);

							if (isFT == true) {

								// The class id comes from the shared MyDB object and the lesson id
								// from the first lesson, the same one shown in the header.
								String classId = MyDB.mMyClassObject
										.Getclass_id();

								String lessonId = MyCourseActivity.MyClassObject_Details_LiveList
										.get(0).getlesson_id();

								String nowFT = SendRigister.sendRigister(
										classId, lessonId, nowString,
										registerInt);

								// A reply of exactly "1" counts as success; any other reply string
								// is passed on and shown as the failure toast.
								if (nowFT.equals("1")) {
									Message message = mHandler.obtainMessage(DECIDE,
											nowFT);
									mHandler.sendMessage(message);

								} else {
									Message message = mHandler.obtainMessage(FAILD,
											nowFT);
									mHandler.sendMessage(message);
								}

							} else {
								mHandler.sendEmptyMessage(INTERNETFAILD);
							}

						} catch (Exception e) {
							// Any exception, including a null reply from sendRigister, is reported
							// as a network failure so the progress bar is hidden.
							Log.e(TAG, "崩溃了:SendSuggest()");
							mHandler.sendEmptyMessage(INTERNETFAILD);
						}

					};
				}.start();
			}
		} else {
			MyToast.ShowToast(MyCourseLiveActivity.this, "请选择您的评价!");
		}
	}

	/**
	 * Lesson end time in seconds, set by getClassContent before its thread starts and read by
	 * showAlert when the result arrives.
	 */
	public int end_dateInt = 0;

	// 获取课堂信息，主要是获取当前网络时间
	public void getClassContent(String nowend_date) {
		// Parsed on the calling thread, so a bad end date fails here rather than inside the
		// thread.
		end_dateInt = getIntMumber.StringTogetInt(nowend_date);
		new Thread() {
			public void run() {
				try {
					Boolean isFT = Json.isConnected();

					if (isFT == true) {
						// 获取当前时间,是秒
						String nowString = GetClass_Register
								.GetClassRegister();
						try {
							// The server time string is parsed to seconds; a parse failure is
							// reported as a network failure.
							int timeInt = getIntMumber
									.StringTogetInt(nowString);

							// The int is boxed into obj; the SETCONTENT branch of the handler
							// unboxes it.
							Message message = mHandler.obtainMessage(SETCONTENT,
									timeInt);
							mHandler.sendMessage(message);

						} catch (Exception e) {
							Log.e(TAG, "getClassContent");
							mHandler.sendEmptyMessage(INTERNETFAILD);
						}

					} else {
						mHandler.sendEmptyMessage(INTERNETFAILD);
					}

				} catch (Exception e) {
					Log.e(TAG, "getClassContent");
					mHandler.sendEmptyMessage(INTERNETFAILD);
				}

			};
		}.start();
	}

	// 根据网络当前时间，显示是否可以报到 或报到入口
	public void showAlert(int curtime) {
		DLcheckIn = new Dialog(this, R.style.dialog);
		DLcheckIn.setContentView(R.layout.dialog_myclass_register);// 加载自定义试图布局文件

		DLcheckIn.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);// 把背景设为透明

		Window mWindow = DLcheckIn.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);

		TVregister_time = (TextView) DLcheckIn
				.findViewById(R.id.dialog_myclass_register_time);

		// Example: end_date 10000 gives a check-in window of 8200 to 15400 seconds; curtime 8000
		// starts a 200-second countdown, 9000 opens the check-in dialog and 16000 shows the missed
		// toast.
		int end_date = end_dateInt;
		// 当前时间在结束时间前30分钟到结束时间后90分钟之间
		if ((end_date - 30 * 60.0) <= curtime
				&& curtime <= (end_date + 90 * 60.0)) {
			showRegister();// 属于正常上课时间内则显示报到看板

		} else {
			// 当前时间小于结束时间的前30分钟表示现在属于倒计时状态
			if (curtime < (end_date - 30 * 60.0)) {
				
				// Seconds left until the window opens.
				int sytime=(int)(end_date-30*60.0-curtime);
				if (sytime>0) {
					myTime=sytime;
					
					// The timer task can be scheduled only once per Timer, so myFT lets only the
					// first countdown schedule it. Later calls just reset myTime, which the
					// running task keeps decrementing, and TVregister_time now points at the
					// newest dialog.
					if (myFT==true) {
						RemainTime(myTime);
						try {
							myFT=false;
							mTimer.schedule(myTask, 1000, 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				DLcheckIn.show();
			} else {
				MyToast.ShowToast(MyCourseLiveActivity.this, "你已经错过了报到时间哟！");
			}
		}
		// Hidden on every branch, since the check-in click showed it.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Splits a number of seconds into days, hours, minutes and seconds. Zero days, hours or
	 * minutes are left out, but seconds always appear: 90061 gives "1天1小时1分1秒", and 3600 gives
	 * "1小时0秒". A negative value leaves the text unchanged.
	 */
	public void RemainTime(int iTime) {
		String sDay = "";
		String sHour = "";
		String sMinute = "";
		String sSecond = "";

		if (iTime >= 0) {

			int iDay = iTime / 24 / 3600;
			if (iDay > 0) { // show .. day
				sDay = iDay + "天";
			}

			int iHour = (iTime / 3600) % 24;
			if (iHour > 0) {
				sHour = iHour + "小时";
			}

			int iMinute = (iTime / 60) % 60;
			if (iMinute > 0) { // show .. minute
				sMinute = iMinute + "分";
			}

			int iSecond = iTime % 60;
			if (iSecond >= 0) {
				sSecond = iSecond + "秒";
			}

			String sTime = sDay + sHour + sMinute + sSecond;
			TVregister_time.setText(sTime);
		}
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread, where all view updates from the background threads and the
		// timer take place.
		@Override
		public void handleMessage(Message Msg) {
			super.handleMessage(Msg);

			switch (Msg.what) {
			case SETCONTENT:
				// Results accepted within two seconds of the previous one are dropped and only the
				// progress bar is hidden, so repeated taps open at most one dialog.
				if ((System.currentTimeMillis() - pace) > 2000) // 过滤两秒内多次连续点击
				{
					pace = System.currentTimeMillis();
					int nowint = (Integer) Msg.obj;
					showAlert(nowint);
				} else {
					mProgressBar.setVisibility(View.GONE);

				}
				break;

			// Sent each second by myTask with the decremented remaining time.
			case AGAIN:
				int nowint = (Integer) Msg.obj;
				RemainTime(nowint);

				break;

			// Both the success and the failure branches close the check-in dialog before showing
			// the toast.
			case DECIDE:
				if (DLregister != null) {
					DLregister.cancel();
				}

				MyToast.ShowToast(MyCourseLiveActivity.this, "报到成功!");
				
				mProgressBar.setVisibility(View.GONE);
				break;

			case FAILD:
				if (DLregister != null) {
					DLregister.cancel();
				}

				String nowString = (String) Msg.obj;
				MyToast.ShowToast(MyCourseLiveActivity.this, nowString);
				
				mProgressBar.setVisibility(View.GONE);
				break;

			// Used for unreachable hosts, thrown exceptions and unparsable times.
			case INTERNETFAILD:
				mProgressBar.setVisibility(View.GONE);
				MyToast.ShowToast(MyCourseLiveActivity.this, "网络连接失败!");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * TimerTask 定时器
	 */

	public int myTime = 0;
	public boolean myFT = true;
	/**
	 * Runs on the Timer thread once a second, lowering myTime and posting it as AGAIN. It stops
	 * posting at zero but stays scheduled until onDestroy cancels the Timer.
	 */
	TimerTask myTask = new TimerTask() {
		@Override
		public void run() {
			if (myTime > 0) {
				myTime--;
				Message mMessage = mHandler.obtainMessage(AGAIN, myTime);
				mHandler.sendMessage(mMessage);
			}
		}
	};

	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the exit transition, and the event is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyCourseLiveActivity.this);
	}

	/**
	 * 按钮监听
	 */
	class myListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// One listener class serves the header, the room dialog and the check-in dialog, and
			// tells them apart by view id.
			switch (arg0.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;

			// Toggles the lower panel and swaps the arrow image to match BLdown.
			case R.id.mycourselive_downlist_down:
				if (BLdown) {
					RLDown.setVisibility(View.GONE);
					BLdown = false;
					IVdown.setBackgroundResource(R.drawable.course_live_down);
				} else {
					RLDown.setVisibility(View.VISIBLE);
					BLdown = true;
					IVdown.setBackgroundResource(R.drawable.course_live_up);
				}

				break;

			case R.id.mycourse_live_layout_ClassRoom:
				showClassRoomAlert();

				break;

			case R.id.mycourse_live_layout_checkIn:
				// The first lesson's end date is parsed and the server time is fetched; the
				// progress bar shown here is hidden by the handler.
				String endString = MyCourseActivity.MyClassObject_Details_LiveList
						.get(0).getend_date();

				getClassContent(endString);
				mProgressBar.setVisibility(View.VISIBLE);
				break;

			// The three rating options act as a radio group: the chosen image is marked, the other
			// two are cleared, and the value is stored in registerInt.
			case R.id.mycourselive_dialog_register_bad_layout:
				IVveryWell.setBackgroundResource(R.drawable.unselected);
				IVwell.setBackgroundResource(R.drawable.unselected);
				IVbad.setBackgroundResource(R.drawable.selector);
				registerInt = -1;
				break;

			case R.id.mycourselive_dialog_register_well_layout:
				IVveryWell.setBackgroundResource(R.drawable.unselected);
				IVwell.setBackgroundResource(R.drawable.selector);
				IVbad.setBackgroundResource(R.drawable.unselected);
				registerInt = 1;
				break;

			case R.id.mycourselive_dialog_register_verywell_layout:
				IVveryWell.setBackgroundResource(R.drawable.selector);
				IVwell.setBackgroundResource(R.drawable.unselected);
				IVbad.setBackgroundResource(R.drawable.unselected);
				registerInt = 2;
				break;

			case R.id.dialog_dialog_myclass_detailes_cancel:
				DLclassRoom.cancel();
				break;

			case R.id.dialog_dialog_myclass_detailes_in:
				// Passes a package name, an activity name, a download address and a file name to
				// OpenAPK.openSoft for launching the external client.
				OpenAPK.openSoft("com.duowan.mobile",
						"com.duowan.mobile.activity.SplashActivity",
						"https://yydl.duowan.com/m/iyy2.apk",
						MyCourseLiveActivity.this, "yy.apk");

				break;
				
			case R.id.dialog_myclass_detailes_copypassword:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Reads the password shown by showClassRoomAlert; the clipboard is set even when
				// it is empty, but the toast appears only when it is not.
				String nowPW=(String) TVpassword.getText();
				cmb.setText(nowPW);
				
				if (nowPW.length()>0) {
					MyToast.ShowToast(MyCourseLiveActivity.this, "复制密码成功!");
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause under the same TAG name.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread and any countdown; this Timer cannot schedule tasks
		// afterwards.
		mTimer.cancel();// 倒计时随界面结束
	}

}
