/*
 * Shows one course taken from MyDB.mMyClassObject: its title, teacher, end date, course progress,
 * a clipped study-progress image and a resume line read from shared preferences. A background
 * thread fetches the stage and live lists into static fields and then posts EVENDOWNLOAD to
 * mHandler on the main thread. The handler fills in the download percentage, wires the three
 * course buttons and may start a second thread for the background picture, which comes back as
 * COURSEBACKGROUND. The buttons open the download list, the live list or the last played local
 * video, and comeBack closes the screen with the exit transition.
 */
package com.valvolor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.SetImage;
import com.valvolor.util.downloadBitmap;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.GoToViedeoView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MyCourseActivity extends Activity {
	/** TAG */
	public String TAG = "MyCourseActivity";
	/** 数据加载进度 */
	public ProgressBar mProgressBar;
	/** 回放下载进度 */
	public TextView TVoverNumber;
	/** Action bar title */
	public TextView TVactionbarTitle;
	/** Action bar 返回鍵 */
	public ImageButton IVBack;
	/** 课程背景 */
	public RelativeLayout RLcourse;
	/** 直播按鈕 */
	public RelativeLayout RLlive;
	/** 直播回放 */
	public RelativeLayout RLover;
	/** 播放最後一個視頻 */
	public RelativeLayout RLstuding;
	/** 课程进度 */
	public TextView TVliveNumber;
	/** 直播老師 */
	public TextView TVteacher;
	/** 距离课程结束天数 */
	public TextView TVendday;
	/** 课程结束日期 */
	public TextView TVednTime;
	/** 學習進度 */
	public TextView TVstudyProgress;
	/** 播放名字 */
	public TextView TVlaststudyname;
	/**
	 * Set only by setPlayer when a resume record exists for this class; it decides whether the
	 * studying button plays sPlayerPath or opens the download list.
	 */
	public boolean BLplayer = false;
	public String sPlayerName = "";
	/** 学习进度图片 */
	private ImageView imageSrc;
	/** MyCourse回放列表 */
	public static ArrayList<MyClassObject_StageData> MyClassObject_StageDataList = null;
	public static ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList = null;
	// 消息类型：1 数据加载完成 2 课程背景图
	public final int EVENDOWNLOAD = 1;
	public final int COURSEBACKGROUND = 2;
	public static String sPlayerPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_new, this);
		// Without a current course nothing is loaded and no listeners are set. Starting the fetch
		// before init still works: mHandler belongs to the main thread, so EVENDOWNLOAD is handled
		// only after onCreate returns and init has found the views.
		if (MyDB.mMyClassObject != null) {
			getJsonContent();
			init();
		}
	}

	public void init() {
		setQiu();
		RLcourse = (RelativeLayout) findViewById(R.id.mycourse_layout_background);
		mProgressBar = (ProgressBar) findViewById(R.id.mycourse_progressBar);
		IVBack = (ImageButton) findViewById(R.id.actionbar_new_left);
		IVBack.setOnClickListener(new MyListener());
		TVactionbarTitle = (TextView) findViewById(R.id.actionbar_new_title);
		TVactionbarTitle.setText(MyDB.mMyClassObject.Gettitle());
		TVoverNumber = (TextView) findViewById(R.id.mycourse_over_number);
		TVteacher = (TextView) findViewById(R.id.mycourse_teacher);
		String sTeacher = "主讲老师    " + MyDB.mMyClassObject.Getteacher();
		TVteacher.setText(sTeacher);
		TVendday = (TextView) findViewById(R.id.mycourse_endDay);
		TVednTime = (TextView) findViewById(R.id.mycourse_endTime);
		String sEndday;
		String sEndTime;
		// When the end-day text is "已结束", no day unit is appended; any other value, such as 12, is
		// followed by 天.
		if (MyDB.mMyClassObject.Getcourse_end_day().equals("已结束")) {
			sEndday = "距离课程结束还剩:    " + MyDB.mMyClassObject.Getcourse_end_day();
			sEndTime = MyDB.mMyClassObject.Getend_date() + "结束";
		} else {
			sEndday = "距离课程结束还剩:    " + MyDB.mMyClassObject.Getcourse_end_day()
					+ "天    ";
			sEndTime = MyDB.mMyClassObject.Getend_date() + "结束";
		}
		TVendday.setText(sEndday);
		TVednTime.setText(sEndTime);
		TVliveNumber = (TextView) findViewById(R.id.mycourse_live_number);
		String liveNumber = "已进行" + MyDB.mMyClassObject.Getcourse_progress()
				+ "%";
		TVliveNumber.setText(liveNumber);
		RLlive = (RelativeLayout) findViewById(R.id.mycourse_layout_live);
		RLover = (RelativeLayout) findViewById(R.id.mycourse_layout_over);
		RLstuding = (RelativeLayout) findViewById(R.id.mycourse_studing);
		TVlaststudyname = (TextView) findViewById(R.id.mycourse_laststudyname);
		String classID = MyDB.mMyClassObject.Getclass_id();
		setPlayer(classID);
		// The player path is kept per class, like the name and flag.
		sPlayerPath = MyDB.getSharePreferences(this).getString("playerPath" + classID, "");
	}

	public void setPlayer(String classID) {
		try {
			// Resume data is kept per class under "classID"+id, "playerName"+id and
			// "playerPath"+id. A missing flag leaves BLplayer false.
			if (MyDB.getSharePreferences(this).getBoolean("classID" + classID,
					false)) {
				sPlayerName = MyDB.getSharePreferences(this).getString(
						"playerName" + classID, "");
				String nowName = "上次学到:" + sPlayerName;
				TVlaststudyname.setText(nowName);
				BLplayer = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Json数据
	 */
	public void getJsonContent() {
		new Thread() {
			public void run() {
				try {
					// Without a connection the screen is closed instead of waiting. With a
					// connection, both lists are assigned before EVENDOWNLOAD is sent, so the
					// handler sees them filled.
					if (Json.isConnected()) {
						GetClassDetailsCotent mGetClassDetailsCotent = new GetClassDetailsCotent(
								MyDB.mMyClassObject.Getclass_id(), MyDB.publicUid);
						MyClassObject_StageDataList = mGetClassDetailsCotent
								.getMyclassDetailsString_StageData();
						MyClassObject_Details_LiveList = mGetClassDetailsCotent
								.getMyclassDetailsString_Live_Data();
						mHandler.sendEmptyMessage(EVENDOWNLOAD);
					} else {
						comeBack();
					}
				} catch (Exception e) {
					Log.e(TAG, "getJsonContent");
					mHandler.sendEmptyMessage(EVENDOWNLOAD);// what was read is shown
				}
			};
		}.start();
	}

	/**
	 * 计算課程视频下载
	 */
	public String downloadMyCourse() {
		double nowInt;
		double downInt = 0;
		double downedInt = 0;
		File nowFile;
		String sum = "0";
		// Each stage adds its expected count, review_num, to downInt. If a folder named after
		// review_name exists under the download directory, the number of entries in it is added to
		// downedInt. Example: stages of 4 and 6 videos holding 3 and 0 files give 3/10*100 = 30.0,
		// shown as 已下载30.0%.
		for (int i = 0; i < MyClassObject_StageDataList.size(); i++) {
			nowInt = getIntMumber
					.StringTogetInt(MyClassObject_StageDataList.get(i)
							.getreview_num());
			downInt = downInt + nowInt;
			String sPath = MyPath.Downloadvideo_absolute + "/"
					+ MyClassObject_StageDataList.get(i).getreview_name();
			nowFile = new File(sPath);

			if (nowFile.isDirectory()) {
				downedInt = downedInt + nowFile.list().length;
			}
		}
		// With no expected videos the result stays 已下载0% and no division by zero happens; longer
		// decimals are cut to five characters, so 33.333333 becomes 33.33.
		if (downInt != 0) {
			sum = String.valueOf(downedInt / downInt * 100);
			if (sum.length() > 5)
				sum = sum.substring(0, 5);
		}
		return "已下载" + sum + "%";
	}

	/**
	 * 设置学习进度
	 */
	public void setQiu() {
		int iProgress = 0;
		String sProgress = "0";
		try {
			sProgress = MyDB.mMyClassObject.Getstudy_progress();
			// The percentage is scaled to the ClipDrawable level range of 0 to 10000, so 45
			// becomes level 4500 and shows 45% of the image. If reading fails, the text shows
			// whatever was read (or 0) and the level stays 0.
			iProgress = getIntMumber.StringTogetInt(sProgress) * 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TVstudyProgress = (TextView) findViewById(R.id.mycourse_studyprogress_text);
		imageSrc = (ImageView) findViewById(R.id.mycourse_image_back);
		// 获取到ClipDrawable对象
		ClipDrawable clip = (ClipDrawable) imageSrc.getDrawable();
		TVstudyProgress.setText(sProgress + "%");
		clip.setLevel(iProgress);
	}

	/**
	 * 线程下载并设置课程背景
	 * 
	 * @param url
	 *            背景图片地址
	 */
	@SuppressLint("NewApi")
	public void setBackground(final String url) {
		new Thread() {
			public void run() {
				// The download runs off the main thread, and only the scaled bitmap is passed back
				// through mHandler; a failed download leaves the background unchanged.
				Bitmap nowBitmap = downloadBitmap.getBitmap(
						MyCourseActivity.this, url);
				if (nowBitmap != null) {
					nowBitmap = SetImage.setPickture(nowBitmap);
					Message mMessage = mHandler.obtainMessage(COURSEBACKGROUND,
							nowBitmap);
					mHandler.sendMessage(mMessage);
				} else {
					Log.e(TAG, "setBackground()");
				}
			}
		}.start();
	}

	/**
	 * Handler更新UI
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bitmap nowBitmap;
			switch (msg.what) {
			case EVENDOWNLOAD:
				// This runs after a successful fetch and after one that threw, so the spinner is
				// hidden either way; the buttons only become clickable from here on.
				mProgressBar.setVisibility(View.GONE);
				if (MyClassObject_StageDataList != null) {
					TVoverNumber.setText(downloadMyCourse());
				}
				RLover.setOnClickListener(new MyListener());
				RLlive.setOnClickListener(new MyListener());
				RLstuding.setOnClickListener(new MyListener());
				if (!GetClassDetailsCotent.desPic.equals("0")
						&& GetClassDetailsCotent.desPic.length() > 4) {
					setBackground("http://" + GetClassDetailsCotent.desPic);
				}
				break;
			case COURSEBACKGROUND:
				nowBitmap = (Bitmap) msg.obj;
				BitmapDrawable bd = new BitmapDrawable(getResources(), nowBitmap);
				// View.setBackground exists from API 16; older devices use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					RLcourse.setBackground(bd);
				} else {
					RLcourse.setBackgroundDrawable(bd);
				}
				break;
			default:
				break;
			}
		};
	};

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_new_left:
				comeBack();
				break;
			case R.id.mycourse_studing:
				// With a resume record, the last video plays from its local file, and a file size
				// below 1 counts as not downloaded. Without a record, the button opens the
				// download list; it needs only a non-null stage list here, while the review button
				// also needs the list to be non-empty.
				if (BLplayer) {
					File nowFile = new File(sPlayerPath);
					if (OpenVideoFile.getVideoSize(nowFile) < 1) {
						MyToast.ShowToast(MyCourseActivity.this, "您未下载此视频,请点击下载!");
					} else {
						GoToViedeoView.goToViedeoNative(MyCourseActivity.this,
								sPlayerPath);
					}
				} else {
					if (MyClassObject_StageDataList != null) {
						Intent intent = new Intent();
						intent.setClass(MyCourseActivity.this,
								MyCourseDownloadActivity.class);
						startActivity(intent);
						MyTransition.ComeIn(MyCourseActivity.this);
					} else {
						MyToast.ShowToast(MyCourseActivity.this, "暂无回顾!");
					}
				}
				break;
			case R.id.mycourse_layout_live:
				// A missing live list and an empty one both show the same no-live-class toast.
				if (MyClassObject_Details_LiveList != null) {
					if (MyClassObject_Details_LiveList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(MyCourseActivity.this,
								MyCourseLiveActivity.class);
						startActivity(intent);
						MyTransition.ComeIn(MyCourseActivity.this);
					} else {
						MyToast.ShowToast(MyCourseActivity.this, "暂无直播课!");
					}
				} else {
					MyToast.ShowToast(MyCourseActivity.this, "暂无直播课!");
				}
				break;
			case R.id.mycourse_layout_over:
				if (MyClassObject_StageDataList != null) {
					if (MyClassObject_StageDataList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(MyCourseActivity.this,
								MyCourseDownloadActivity.class);
						startActivity(intent);
						MyTransition.ComeIn(MyCourseActivity.this);
					} else {
						MyToast.ShowToast(MyCourseActivity.this, "暂无回顾!");
					}
				} else {
					MyToast.ShowToast(MyCourseActivity.this, "暂无回顾!");
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through comeBack, so the live list is cleared and the exit transition runs.
		case KeyEvent.KEYCODE_BACK:
			comeBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		MyClassObject_Details_LiveList = null;
		finish();
		MyTransition.ComeOut(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under TAG, which lets Umeng
		// analytics time this screen.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
