/*
 * Shows the review videos of the current class stage, lets the user switch stage, plays a
 * downloaded file or streams a lesson, and deletes download tasks or files. onCreate either shows
 * a one-time guide, whose tap posts FIRST to mHandler, or calls init directly. init loads stage 0
 * through getWhattype; that creates the stage folder and starts a worker thread, which posts
 * LOADCONTENT so setAdapter builds the list on the UI thread. A content observer on the download
 * provider calls handleDownloadsChanged, which copies each row's progress into DownloadItem
 * objects held in MyApplication and then posts a refresh. Static fields DLINT, videoFile and mApp
 * carry state between these steps, and videoFile must be set by createFile before any local path
 * is built.
 */
package com.valvolor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.adapter.MyCourseDownloadAdapter;
import com.valvolor.adapter.MyCourseDownload_DialogAdapter;
import com.valvolor.json.GetClassVideoUrl;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.SetUpIntent;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 课件下载页
 */
public class MyCourseDownloadActivity extends Activity {
	/**
	 * Values 1 to 4 are the message codes that mHandler's switch acts on.
	 */
	public static final int DIALOG = 3;
	public static final int FIRST = 4;
	public static final int LOADCONTENT = 1;
	public static final int QUERY_DOWNLOAD_PROGRESS = 2;
	public final String TAG = "MyCourseDownloadActivity";
	public final int DOWNLOADINFO = 5;
	public ImageButton IVBack;
	public TextView TVactionbarTitle;
	/**
	 * Stage index chosen in the stage dialog; init resets it to 0, and the dialog's confirm view
	 * passes it to getWhattype.
	 */
	public static int DLINT = 0;
	/**
	 * Holds "/" plus the stage name, set only when createFile succeeds; it is appended to
	 * MyPath.Downloadvideo to look up local video files, and it is null before that.
	 */
	public static String videoFile = null;
	public static long lDownload = 0L;

	/**
	 * Set by setPlayer from per-class preferences; BLplayer decides whether the start view may
	 * play MyCourseActivity.sPlayerPath.
	 */
	public boolean BLplayer = false;
	public String sPlayerName = "";
	/**
	 * Lessons of the current stage, replaced as a whole on LOADCONTENT; list positions from clicks
	 * and long presses index into it.
	 */
	public ArrayList<MyClassObject_download> MyClassObject_downloadList;
	public ListView mListView;
	public Dialog DLtype;
	public MyCourseDownloadAdapter mMyCourseDownloadAdapter;
	public MyCourseDownload_DialogAdapter mMyCourseDownload_DialogAdapter;

	public TextView TVtypeName, TVplayerName, TVplayerStart;
	public ImageButton IBclassTypeButton;
	public ProgressBar mProgressBar;
	/**
	 * Assigned only in First, so the FIRST message must only follow First having run.
	 */
	RelativeLayout RLfirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_download);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);

		// The flag is saved before the guide is shown, so the guide appears once even if the user
		// leaves without tapping; init then does not run on that visit.
		if (!MyDB.getSharePreferences(MyCourseDownloadActivity.this).getBoolean(
				"FirstComeOn_mycourse", false)) {
			SharedPreferences.Editor mEditor = MyDB.getSharePreferences(
					MyCourseDownloadActivity.this).edit();
			mEditor.putBoolean("FirstComeOn_mycourse", true);
			mEditor.commit();
			First();
		} else {
			init();
		}
		/* --------头部---------- */
		IVBack = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		IVBack.setOnClickListener(new MyListener());
		TVactionbarTitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		TVactionbarTitle.setText("课件回顾");
	}

	public void First() {
		RLfirst = (RelativeLayout) findViewById(R.id.mycourse_donwload_first_layout);
		RLfirst.setVisibility(View.VISIBLE);
		ImageView nowImageView = (ImageView) findViewById(R.id.mycourse_donwload_first_button);
		nowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap routes through mHandler, whose FIRST case runs init and then hides the
				// guide.
				mHandler.sendEmptyMessage(FIRST);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADCONTENT:
				// The cast matches the ArrayList posted by getMyClassVideoContent.
				MyClassObject_downloadList = (ArrayList<MyClassObject_download>) msg.obj;
				setAdapter();
				break;
			case QUERY_DOWNLOAD_PROGRESS:
				if (mMyCourseDownloadAdapter != null) {
					// Redraws the rows after handleDownloadsChanged has updated the DownloadItem
					// entries.
					mMyCourseDownloadAdapter.notifyDataSetChanged();
				}
				break;
			case DIALOG:
				if (mMyCourseDownload_DialogAdapter != null) {
					// Redraws the stage dialog after a row tap changed DLINT.
					mMyCourseDownload_DialogAdapter.notifyDataSetChanged();
				}
				break;
			case FIRST:
				init();
				RLfirst.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void init() {
		// Starts the stage choice at 0, matching the getWhattype(0) call below.
		DLINT = 0;
		mProgressBar = (ProgressBar) findViewById(R.id.mycourse_donwload_progressBar);
		TVplayerName = (TextView) findViewById(R.id.mycourse_player_name);
		// Only TVplayerName is needed here, so this can run before the start view is looked up.
		setPlayer(MyDB.mMyClassObject.Getclass_id());
		TVplayerStart = (TextView) findViewById(R.id.mycourse_player_start);
		TVplayerStart.setOnClickListener(new MyListener());
		IBclassTypeButton = (ImageButton) findViewById(R.id.mycourse_class_type_button);
		IBclassTypeButton.setOnClickListener(new MyListener());
		TVtypeName = (TextView) findViewById(R.id.mycourse_class_type_name);

		// The stage list is a static of MyCourseActivity; null and empty both toast and close the
		// page.
		if (MyCourseActivity.MyClassObject_StageDataList != null) {
			if (MyCourseActivity.MyClassObject_StageDataList.size() > 0) {
				getWhattype(0);
				// getWhattype only starts a thread, so initDownload sets mApp and mDownloadManager
				// before the LOADCONTENT message is handled on this same thread.
				initDownload();
			} else {
				MyToast.ShowToast(MyCourseDownloadActivity.this, "暂无回顾课");
				comeBack();
			}
		} else {
			MyToast.ShowToast(MyCourseDownloadActivity.this, "暂无回顾课");
			comeBack();
		}
		// With notifyForDescendants true, a change to any row under Downloads.CONTENT_URI calls
		// onChange; this runs even on the closing path, and onDestroy unregisters it.
		mContentObserver = new DownloadChangeObserver();
		this.getContentResolver().registerContentObserver(
				Downloads.CONTENT_URI, true, mContentObserver);

	}

	public void getWhattype(int mInt) {
		// The spinner is hidden only in setAdapter, so it stays visible when the folder cannot be
		// made or no list is posted.
		mProgressBar.setVisibility(View.VISIBLE);
		String nowName = MyCourseActivity.MyClassObject_StageDataList.get(mInt)
				.getreview_name();
		String nowclass_id = MyDB.mMyClassObject.Getclass_id();
		String nowstage_id = MyCourseActivity.MyClassObject_StageDataList.get(
				mInt).getreview_id();
		TVtypeName.setText(nowName);
		// Lessons are fetched only when the stage folder is available, since their local paths are
		// resolved under it.
		if (createFile(nowName)) {
			getMyClassVideoContent(nowclass_id, nowstage_id);
		}

	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	private boolean createFile(String path) {
		// Example: path "Stage1" checks MyPath.Downloadvideo_absolute + "/Stage1" and, on success,
		// sets videoFile to "/Stage1"; later lookups use the MyPath.Downloadvideo prefix instead.
		boolean back = false;
		String nowPath = MyPath.Downloadvideo_absolute + "/" + path;
		if (CheckSD.createFile(nowPath)) {
			videoFile = "/" + path;
			back = true;
		} else {
			back = false;
		}
		return back;
	}

	public void setPlayer(String classID) {
		// Two keys per class are read: for class id "12", the flag "classID12" and the name
		// "playerName12"; when the flag is false, nothing changes.
		if (MyDB.getSharePreferences(MyCourseDownloadActivity.this)
				.getBoolean("classID" + classID, false)) {
			sPlayerName = MyDB.getSharePreferences(
					MyCourseDownloadActivity.this).getString(
					"playerName" + classID, "");
			TVplayerName.setText(sPlayerName);
			BLplayer = true;
		}
	}

	public DownloadManager mDownloadManager;
	public DownloadChangeObserver mContentObserver;
	public static MyApplication mApp;

	public void initDownload() {
		// mApp is static and exposes downloadMap (lesson id to item) and mapping (download id to
		// lesson id), which the observer and long press use.
		mApp = (MyApplication) getApplication();
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		mDownloadManager.setAccessAllDownloads(true);

		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		mDownloadManager.query(baseQuery).close();
	}

	/**
	 * 获取下载信息与播放视频队列
	 * 
	 * @param class_id
	 *            课id
	 * @param stage_id
	 *            阶段id
	 */
	public void getMyClassVideoContent(final String class_id,
			final String stage_id) {
		// The network call runs off the UI thread. The list is handed on and assigned with the
		// adapter on the UI thread through LOADCONTENT, so taps on the old list still index it.
		new Thread() {
			@Override
			public void run() {
				String URL = "http://api.example/api/app/n_class.php";
				// When the check fails, nothing is posted, so the current list and spinner stay as
				// they are.
				if (Json.isConnected(URL) == true) {
					ArrayList<MyClassObject_download> nowList = GetClassVideoUrl
							.getClassVideoUrl(class_id, stage_id,
									MyDB.publicUid);
					try {
						if ((nowList != null)
								&& (nowList.size() > 0)) {
							// Each lesson gets its local path from judgeDownload(title, stage
							// folder); playerVideo and decideLongTouch resolve the path again when
							// tapped.
							for (int i = 0; i < nowList
									.size(); i++) {
								String stitle = nowList
										.get(i).gettitle();
								nowList
										.get(i)
										.setVideoPath(
												OpenVideoFile
														.judgeDownload(
																stitle,
																MyPath.Downloadvideo
																		+ videoFile));
							}
							// Posted only for a non-empty list; an empty or null result leaves the
							// current list in place.
							mHandler.obtainMessage(LOADCONTENT, nowList).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	/*
	 * 设置视频列表
	 */
	public void setAdapter() {
		mListView = (ListView) findViewById(R.id.mycourse_donwload_listview);
		// Replaces the manager from initDownload; this new instance is the one the adapter and
		// decideLongTouch use.
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		mMyCourseDownloadAdapter = new MyCourseDownloadAdapter(
				MyClassObject_downloadList, MyCourseDownloadActivity.this,
				mDownloadManager);
		mListView.setAdapter(mMyCourseDownloadAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				playerVideo(position);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				decideLongTouch(arg2);
				// The long press is consumed, so no item click starts playback on release.
				return true;
			}
		});
		mProgressBar.setVisibility(View.GONE);
	}

	/*
	 * 播放視頻
	 */
	public void playerVideo(int position) {
		int VidieStatus = MyClassObject_downloadList.get(position)
				.getDownStatus();
		final String sId = MyClassObject_downloadList.get(position)
				.getlesson_id();
		// Status 3 is treated as downloaded: the file is looked up again, and a null path gives
		// the damaged-file toast; any other status streams online.
		if (VidieStatus == 3) {
			String nowTile = MyClassObject_downloadList.get(position).gettitle();
			String mPath = OpenVideoFile.judgeDownload(nowTile,
					MyPath.Downloadvideo + videoFile);

			if (mPath == null) {
				MyToast.ShowToast(this, "视频文件损坏,请重新下载!");
			} else {
				GoToViedeoView.goToViedeoNative(this, mPath);
			}

		} else {
			// 0 表示 WI-FI 连接
			if (CheckInternet.isNetworkAvailable(this) != 0) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage("您当前未在WI-FI环境,是否在线播放 ?")
						.setPositiveButton("继续播放",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										new GetNewVideoUrlTask(sId).execute();
									}
								})
						.setNegativeButton("打开WI-FI",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										SetUpIntent
												.setWIFI(MyCourseDownloadActivity.this);
									}
								}).create();
				dialog.show();
			} else {
				new GetNewVideoUrlTask(sId).execute();
			}
		}
	}

	class GetNewVideoUrlTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * dlUrl is written in doInBackground and read in onPostExecute; the String[] result is
		 * always null, so the URL travels through this field.
		 */
		String sid, dlUrl;

		public GetNewVideoUrlTask(String sid) {
			this.sid = sid;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				String url = "http://api.example/Api/AppNetschool/getLessonVideo";
				if (Json.isConnected(url)) {
					// Example: sid "42" sends "lesson_id=42"; success needs ret == 1 and a
					// non-empty data.url.
					String mResult = Json.getInfo("lesson_id=" + sid);
					JSONObject jsonOb = new JSONObject(mResult);
					if (jsonOb != null && jsonOb.has("ret")
							&& jsonOb.getInt("ret") == 1) {
						if (jsonOb.has("data")) {
							jsonOb = jsonOb.getJSONObject("data");
							if (jsonOb != null && jsonOb.has("url")
									&& !TextUtils.isEmpty(jsonOb
											.getString("url"))) {
								dlUrl = jsonOb.getString("url");
							} else {
								// Each failure branch toasts here, and onPostExecute toasts again
								// because dlUrl stays null.
								tostMsg("课程不存在，请刷新再试！");
							}
						} else {
							tostMsg("课程不存在，请刷新再试！");
						}
					} else {
						tostMsg("课程不存在，请刷新再试！");
					}
				} else {
					tostMsg("下载地址不可用，请刷新！");
				}
			} catch (Exception e) {
				Log.e(MyCourseDownloadActivity.this.getClass().getSimpleName(),
						"崩溃了:" + MyCourseDownloadActivity.this.TAG);
				Log.e(TAG, "getNewDownloadUrl", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (dlUrl != null && dlUrl.length() > 0) {
				GoToViedeoView.goToViedeoNative(
						MyCourseDownloadActivity.this, dlUrl);
			} else {
				tostMsg("视频不存在，请刷新再试！");
			}
		}
	}

	public void tostMsg(String msg) {
		MyToast.ShowToast(MyCourseDownloadActivity.this, msg);
	}

	/**
	 * 判断列表长按情况
	 * 
	 * @param arg2
	 *            位置
	 */
	public void decideLongTouch(int arg2) {
		// A download task recorded for the lesson takes priority and offers task deletion;
		// otherwise a found local file offers file deletion, and with neither nothing happens.
		final String sid = MyClassObject_downloadList.get(arg2).getlesson_id();
		final DownloadItem di = mApp.downloadMap.get(sid);
		final String sPatch = OpenVideoFile.judgeDownload(
				MyClassObject_downloadList.get(arg2).gettitle(),
				MyPath.Downloadvideo + videoFile);

		if (di != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("是否删除此任务?")
					.setPositiveButton("删 除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Both map entries go before the provider row is marked
									// deleted, so later observer passes find no item for this id;
									// the Long key matches the boxed lookup in
									// handleDownloadsChanged.
									mApp.mapping.remove(Long.valueOf(di.getDownloadId()));
									mApp.downloadMap.remove(sid);
									mDownloadManager.markRowDeleted(di
											.getDownloadId());
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		} else if (sPatch != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("是否删除此视频?")
					.setPositiveButton("删 除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										OpenVideoFile.myDeleteFile(sPatch);
										// Redraws the list after the file is removed; a failed
										// delete only toasts and logs.
										mMyCourseDownloadAdapter
												.notifyDataSetChanged();
									} catch (Exception e) {
										MyToast.ShowToast(
												MyCourseDownloadActivity.this,
												"删除失败");
										Log.e("MyCourseDownloadActivity",
												"Handler-->DELETEONLY");
									}
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		}

	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			// Built in init on the main thread, so onChange, and the query in
			// handleDownloadsChanged, run on the UI thread.
			super(new Handler());
		}

		/*
		 * 当所监听的Uri发生改变时，就会回调此方法
		 * 
		 * @see android.database.ContentObserver#onChange(boolean)
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			handleDownloadsChanged();

		}

	}

	public void handleDownloadsChanged() {
		try {
			DownloadManager.Query baseQuery = new DownloadManager.Query()
					.setOnlyIncludeVisibleInDownloadsUi(true);
			// Covers a change notice arriving before initDownload, which also sets mApp.
			if (mDownloadManager == null)
				initDownload();
			Cursor cursor = mDownloadManager.query(baseQuery);

			int mIdColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
			int mStatusColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
			int mTotalBytesColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int mCurrentBytesColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

			while (cursor.moveToNext()) {
				long downloadId = cursor.getLong(mIdColumnId);
				long totalBytes = cursor.getLong(mTotalBytesColumnId);
				long currentBytes = cursor.getLong(mCurrentBytesColumnId);
				int status = cursor.getInt(mStatusColumnId);
				int progress = getIntMumber.getProgressValue(totalBytes,
						currentBytes);

				// A row is matched through mapping (download id to lesson id), then downloadMap
				// (lesson id to item); rows with no entry are skipped.
				DownloadItem di = mApp.downloadMap.get(mApp.mapping
						.get(downloadId));
				if (di != null) {
					di.setDownloadId(downloadId);
					di.setTotalBytes(totalBytes);
					di.setCurrentBytes(currentBytes);
					di.setStatus(status);
					di.setProgress(progress);
				}
			}

			cursor.close();
			// One refresh is sent per change notice, after all rows are copied.
			mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);

		} catch (Exception e) {
			// On any failure, such as a missing column, only a log line is written and no refresh
			// is sent.
			Log.e(TAG, "handleDownloadsChanged()");
		}
	}

	/*
	 * 选择课程阶段的对话框
	 */
	public void showDialogClassType() {
		// A new dialog and adapter are built on each open, so DIALOG refreshes the latest adapter.
		DLtype = new Dialog(MyCourseDownloadActivity.this, R.style.dialog);
		DLtype.setContentView(R.layout.mycoursedownload_dialog);
		DLtype.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ListView DL_mListview = (ListView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list);
		mMyCourseDownload_DialogAdapter = new MyCourseDownload_DialogAdapter(
				this);
		DL_mListview.setAdapter(mMyCourseDownload_DialogAdapter);
		DL_mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap only records the index; the stage loads on the confirm view, and cancel
				// keeps the current stage while DLINT keeps the tapped value.
				DLINT = arg2;
				mHandler.sendEmptyMessage(DIALOG);
			}
		});
		TextView DL_TextView = (TextView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list_in);
		DL_TextView.setOnClickListener(new MyListener());
		TextView DL_cancel = (TextView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list_cancel);
		DL_cancel.setOnClickListener(new MyListener());
		DLtype.show();
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.mycourse_player_start:
				if (BLplayer == true) {
					File nowFile = new File(MyCourseActivity.sPlayerPath);
					// A size below 1 from getVideoSize counts as not downloaded.
					double nowSize = OpenVideoFile.getVideoSize(nowFile);
					if (nowSize < 1) {
						MyToast.ShowToast(MyCourseDownloadActivity.this,
								"您未下载此视频,请点击下载!");
					} else {
						GoToViedeoView.goToViedeoNative(
								MyCourseDownloadActivity.this,
								MyCourseActivity.sPlayerPath);
					}
				} else {
					MyToast.ShowToast(MyCourseDownloadActivity.this,
							"您未下载此视频,请点击下载!");
				}
				break;
			case R.id.mycourse_class_type_button:
				showDialogClassType();
				break;
			case R.id.mycoursedownload_dialog_list_in:
				// Reloading reruns getWhattype, which shows the spinner, creates the stage folder
				// and fetches the lessons again.
				getWhattype(DLINT);
				DLtype.cancel();
				break;
			case R.id.mycoursedownload_dialog_list_cancel:

				DLtype.cancel();
				break;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// After comeBack, the event still goes to super.onKeyDown; other keys go straight there.
		case KeyEvent.KEYCODE_BACK:// 改写了返回键
			comeBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		this.finish();
		// The exit transition is applied right after finish.
		MyTransition.ComeOut(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session stats are paired with onPageEnd and onPause below, both under TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// init registered it, unless the first-visit guide was left before its tap
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
		}
	}

}
