/*
 * Shows a screen of lessons in expandable sections, with a study button and per-lesson download
 * handling. A background thread loads the lesson list and reports back through mHandler. setList
 * then groups the flat list by group number, builds the adapter and restores the study button from
 * saved preferences. A content observer, registered in onResume and removed in onPause, re-reads
 * download rows and copies their progress into the application's DownloadItem map. It then asks
 * the adapter to redraw. Long-pressing a lesson offers to delete either its running download task
 * or its local video file.
 */
package com.valvolor.experience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.json.Json;
import com.valvolor.login.LoginActivity;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.PinnedHeaderExpandableListView;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExperienceActivity_typeB extends Activity {
	public String TAG = "ExperienceActivity_typeB";
	public PinnedHeaderExpandableListView mListView;
	public List<ExperienceObjectTypeB> ObjectList;
	/**
	 * One inner list per group, built by setList. It stays null until the first SETLIST, and
	 * decidePlayerStatus, decidePlayerVideo and decideLongTouch all index into it.
	 */
	public List<List<ExperienceObjectTypeB>> ObjectListDouble;
	public ExperienceAdapterTypeB mExpandableListAdapter;// 适配器
	public static MyApplication mApp;
	public DownloadManager mDownloadManager;
	public TextView TVactionbarTitle;
	public ImageButton IBactionbarBack;
	public ProgressBar PBloading;
	/**
	 * Built during field initialisation, which happens on the thread creating the activity, so the
	 * observer's Handler delivers onChange on that main thread.
	 */
	public DownloadChangeObserver mContentObserver = new DownloadChangeObserver();
	public boolean listOpen = false;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setList();
				break;
			case FAILED:
				PBloading.setVisibility(View.GONE);
				MyToast.ShowToast(ExperienceActivity_typeB.this, "获取数据失败");
				break;
			case QUERY_DOWNLOAD_PROGRESS:
				// The observer can fire before setList has created the adapter, so a missing
				// adapter simply skips the redraw.
				if (mExpandableListAdapter != null)
					mExpandableListAdapter.notifyDataSetChanged();
			}

		}
	};
	public static final int QUERY_DOWNLOAD_PROGRESS = 2;// 查询进度
	public final int SETLIST = 1;
	public final int FAILED = 3;
	public TextView TVagainStudy;
	public TextView TVbuttonStudy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_type_b);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_new, this);
		// initDownload runs before getJsonContent starts the loader, so mDownloadManager exists by
		// the time a SETLIST message hands it to the adapter.
		init();
		CheckSD.createFile(MyPath.Primary_absolute);
		initDownload();
		getJsonContent();
	}

	@SuppressLint("NewApi")
	public void init() {
		IBactionbarBack = (ImageButton) findViewById(R.id.actionbar_new_left);
		IBactionbarBack.setOnClickListener(new MyListener());
		TVactionbarTitle = (TextView) findViewById(R.id.actionbar_new_title);
		TVactionbarTitle.setText("体验课");
		TVagainStudy = (TextView) findViewById(R.id.experience_type_b_qianyan);
		TVbuttonStudy = (TextView) findViewById(R.id.experience_type_b_nowdownload);
		TVbuttonStudy.setOnClickListener(new MyListener());
		PBloading = (ProgressBar) findViewById(R.id.experience_type_b_progressBar);
		mListView = (PinnedHeaderExpandableListView) findViewById(R.id.experience_type_b_list);

		/******* 设置头部背景图 ********/
		ImageView IVimg = (ImageView) findViewById(R.id.experience_type_b_layout_0_image);
		// Static bitmaps shared with the home screen's adapter; only the second one is used, so
		// the length check guards against an array with fewer than two entries.
		Bitmap[] nowBitmap = HomeOpenClassAdapter.sImgBitmap;
		if (nowBitmap != null && nowBitmap.length >= 2) {
			BitmapDrawable bd = new BitmapDrawable(getResources(),
					nowBitmap[1]);
			// setBackground exists from API 16, and older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				IVimg.setBackground(bd);
			else
				IVimg.setBackgroundDrawable(bd);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true also notifies for changes to any row below the downloads URI, so
		// per-download progress updates arrive here.
		getContentResolver().registerContentObserver(
				Downloads.CONTENT_URI,
				true, mContentObserver);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(ExperienceActivity_typeB.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mContentObserver);
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(ExperienceActivity_typeB.this);
	}

	/**
	 * 
	 * 加载Json，获取数据
	 */
	public void getJsonContent() {
		new Thread() {
			// ObjectList is assigned on this worker thread, and setList reads it only after the
			// SETLIST message reaches the main thread. A failed connection check, a null result or
			// any exception all end in FAILED.
			public void run() {
				try {
					String url = HomeActivity.staticOpenClassObject.geturl();
					if (Json.isConnected(url)) {
						ObjectList = GetExperienceTypeB.getContent();
						if (ObjectList != null) {
							mHandler.sendEmptyMessage(SETLIST);
						} else
							mHandler.sendEmptyMessage(FAILED);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "getJsonContent()");
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}.start();
	}

	/**
	 * Splits the flat list into groups by comparing each item's group with a counter z that rises
	 * by one per change. For groups 0,0,1,1,2 it gives [[a,b],[c,d],[e]]. The list must already be
	 * ordered by group. If the first item has group 1, an empty first group is added before it.
	 */
	public void setList() {
		if (ObjectList != null) {
			ObjectListDouble = new ArrayList<List<ExperienceObjectTypeB>>();
			List<ExperienceObjectTypeB> nowdownloadObject = new ArrayList<ExperienceObjectTypeB>();
			int z = 0;
			for (int i = 0; i < ObjectList.size(); i++)
				if (ObjectList.get(i).getgroup() == z) {
					nowdownloadObject.add(ObjectList.get(i));
				} else {
					z++;
					ObjectListDouble.add(nowdownloadObject);
					nowdownloadObject = new ArrayList<ExperienceObjectTypeB>();
					nowdownloadObject.add(ObjectList.get(i));
				}
			// Adds the last open group. For an empty ObjectList this yields a single empty group.
			ObjectListDouble.add(nowdownloadObject);
			mExpandableListAdapter = new ExperienceAdapterTypeB(this,
					ObjectListDouble,mDownloadManager);
			mListView.setAdapter(mExpandableListAdapter);// 设置适配器
			mListView.setGroupIndicator(null);
			// Read once, while every group is still collapsed, so the count equals the number of
			// groups even though expanding adds child rows.
			int nowCount = mListView.getCount();
			for (int i = 0; i < nowCount; i++) {
				mListView.expandGroup(i);
			}
			mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							boolean b = false;
							// Only child rows open the delete dialog. Returning false for a group
							// header leaves that long press unhandled.
							if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								b = true;
								// Converts the flat row position into packed group and child
								// indexes for decideLongTouch.
								long packedPos = ((ExpandableListView) parent)
										.getExpandableListPosition(position);
								int groupPosition = ExpandableListView
										.getPackedPositionGroup(packedPos);
								int childPosition = ExpandableListView
										.getPackedPositionChild(packedPos);
								decideLongTouch(groupPosition, childPosition);
							}
							return b;
						}
					});
			// Must follow building ObjectListDouble, because the saved lesson is looked up in it.
			decidePlayerStatus();
			listOpen = true;
		} else {
			MyToast.ShowToast(ExperienceActivity_typeB.this, "网络异常");
		}
		PBloading.setVisibility(View.GONE);
	}

	/**
	 * 决定播放器最后保存的状态
	 */
	public void decidePlayerStatus() {

		try {
			// The flag says a lesson was last played, and the status string holds that lesson id.
			// It is parsed only to test for nonzero, then matched as the raw string. An empty or
			// non-numeric value fails parsing, leaves status 0 and keeps the button text
			// unchanged.
			if (MyDB.getSharePreferences(this).getBoolean(
					"VIDEO_PLAYER_typeB", false)) {
				String intStatus = MyDB.getSharePreferences(this).getString(
						"VIDEO_status_typeB", "");
				int status = 0;
				try {
					status = Integer.valueOf(intStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status != 0) {
					for (int i = 0; i < ObjectListDouble.size(); i++)
						for (int j = 0; j < ObjectListDouble.get(i).size(); j++)
							if (ObjectListDouble.get(i).get(j).getlesson_id()
									.equals(intStatus)) {
								TVbuttonStudy.setText("  继续学习 ");
								TVagainStudy.setText(ObjectListDouble.get(i)
										.get(j).gettitle());
								// Stops at the first lesson whose id matches.
								return;
							}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.ShowToast(this, "程序异常,请手动点击播放!");
		}
	}

	/**
	 * 打开播放器
	 */
	public void decidePlayerVideo() {
		try {
			String path = null;
			if (MyDB.getSharePreferences(ExperienceActivity_typeB.this)
					.getBoolean("VIDEO_PLAYER_typeB", false)) {
				String intStatus = MyDB.getSharePreferences(
						ExperienceActivity_typeB.this).getString(
						"VIDEO_status_typeB", "");
				int status = 0;
				try {
					status = Integer.valueOf(intStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Same preference lookup as decidePlayerStatus, but it resolves the matching
				// lesson's title to a local file under MyPath.Primary.
				if (status != 0) {
					for (int i = 0; i < ObjectListDouble.size(); i++) {
						for (int j = 0; j < ObjectListDouble.get(i).size(); j++) {

							if (ObjectListDouble.get(i).get(j).getlesson_id()
									.equals(intStatus)) {
								path = OpenVideoFile.judgeDownload(
										ObjectListDouble.get(i).get(j)
												.gettitle(), MyPath.Primary);
								// This break leaves only the inner loop, so the remaining groups
								// are still scanned.
								break;
							}
						}
					}
				}
			}
			// No saved lesson, no match or no local file all leave path empty, which shows the
			// download prompt instead of starting the native player.
			if (TextUtils.isEmpty(path)) {
				MyToast.ShowToast(ExperienceActivity_typeB.this, "您未下载此视频,请点击下载!");
			} else {
				GoToViedeoView.goToViedeoNative(ExperienceActivity_typeB.this,
						path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.ShowToast(this, "程序异常,请手动点击播放!");
		}
	}

	/**
	 * 设置长按的决定
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	public void decideLongTouch(int groupPosition, int childPosition) {
		// The lesson id keys both downloadMap and the delete actions. An active task is offered
		// for deletion before a finished file, and a lesson with neither gets no dialog.
		final String sid = ObjectListDouble.get(groupPosition).get(childPosition).getlesson_id();
		final DownloadItem di = mApp.downloadMap.get(sid);
		final String sPatch = OpenVideoFile.judgeDownload(ObjectListDouble
				.get(groupPosition).get(childPosition).gettitle(),MyPath.Primary);
		if (di != null) {
			AlertDialog dialog = new AlertDialog.Builder(ExperienceActivity_typeB.this)
					.setMessage("是否删除此任务?")
					.setPositiveButton("删 除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Dropping the id from mapping and downloadMap means later
									// progress rows for this download find no item in
									// handleDownloadsChanged.
									mApp.mapping.remove(di.getDownloadId());
									mApp.downloadMap.remove(sid);
									mDownloadManager.markRowDeleted(di
											.getDownloadId());
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		} else if (sPatch != null) {
			AlertDialog dialog = new AlertDialog.Builder(ExperienceActivity_typeB.this)
					.setMessage("是否删除此视频?")
					.setPositiveButton("删 除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										OpenVideoFile.myDeleteFile(sPatch);
										// Redraws so the row no longer shows the deleted file.
										mExpandableListAdapter
												.notifyDataSetChanged();
									} catch (Exception e) {
										MyToast.ShowToast(
												ExperienceActivity_typeB.this,
												"删除失败");
										Log.e(TAG, "Handler-->DELETEONLY");
									}
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		}
	}

	public void initDownload() {
		// Stored in a static field, so every instance shares the application's downloadMap and
		// mapping.
		mApp = (MyApplication) getApplication();
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		// Lets the manager see every download row, not only those it started, so the observer can
		// match rows started elsewhere.
		mDownloadManager.setAccessAllDownloads(true);// 允许访问所有下载
		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		mDownloadManager.query(baseQuery).close();
	}

	/**
	 * 查询进度
	 */
	public void handleDownloadsChanged() {
		// Called by the observer on the main thread. It walks every visible download row and
		// updates the matching DownloadItem in place.
		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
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
			// mapping turns the row's download id into the lesson id that keys downloadMap. Rows
			// with no entry give a null item and are skipped.
			DownloadItem di = mApp.downloadMap.get(mApp.mapping.get(downloadId));
			if (di != null) {
				di.setDownloadId(downloadId);
				di.setTotalBytes(totalBytes);
				di.setCurrentBytes(currentBytes);
				di.setStatus(status);
				di.setProgress(progress);
			}
		}
		cursor.close();
		// A single redraw is posted after all rows are copied, rather than one per row.
		mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
	}

	private class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			handleDownloadsChanged();
		}
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_new_left:
				comeBack();
				break;
			case R.id.experience_type_b_nowdownload:
				// An empty publicUid sends the user to the login screen and closes this one. A
				// network check result of 2 is treated as no connection.
				if (!MyDB.publicUid.equals("")) {
					if (CheckInternet.isNetworkAvailable(ExperienceActivity_typeB.this) == 2)
						MyToast.ShowToast(ExperienceActivity_typeB.this,
								"当前无网络连接");
					else
						decidePlayerVideo();
				} else {
					Intent intent = new Intent(ExperienceActivity_typeB.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
					MyTransition.ComeIn(ExperienceActivity_typeB.this);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After comeBack the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			comeBack();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回的事物
	 */
	public void comeBack() {
		// Finishes first, then applies the exit transition for this activity.
		finish();
		MyTransition.ComeOut(this);
	}
}
