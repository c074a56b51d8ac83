/*
 * Lists downloaded videos found under up to two storage roots, grouped by folder, lets the user
 * delete the checked ones, and shows a storage-usage bar. Each resume rescans the disk through
 * checkFile, setFileList, returnFileList and setListView, refreshes the size display, and
 * registers a content observer on the downloads provider; pause unregisters it. Observer callbacks
 * run handleDownloadsChanged, which copies progress and status from a download query into
 * DownloadItem entries held in the application's maps, then posts a message so the Handler
 * refreshes the adapter. The group lists, adapter and application reference are static, so every
 * instance shares them.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valvolor_app.R;
import com.valvolor.adapter.mExpandableListAdapter;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyEnvironment;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.PinnedHeaderExpandableListView;
import com.valvolor.util.UseString;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.CheckMediaFile;
import com.valvolor.video.MyVideoObject;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */

public class myDownloadActivity extends Fragment {

	/** log tag */
	public final String TAG = "myDownloadActivity";

	// 控件变量
	public View myView;
	private PinnedHeaderExpandableListView mExpandableList;
	public TextView TVdelete;
	/**
	 * Rebuilt on every setListView call; the Handler refreshes whichever adapter is current.
	 */
	public static mExpandableListAdapter mExpandableListAdapter;

	/**
	 * Message code that makes mHandler refresh the adapter after download progress has been
	 * copied.
	 */
	public static final int QUERY_DOWNLOAD_PROGRESS = 1;

	/**
	 * One inner list per group, added only when the group has at least one media file.
	 */
	public static List<ArrayList<MyVideoObject>> mArrayListList;
	/**
	 * Gets one entry per setFileList call, including calls that found no files.
	 */
	public static List<ExpandableListBooleanObject> listBoolean;

	public Activity mActivity;
	public DownloadManager mDownloadManager;

	public static MyApplication mApplication;

	RelativeLayout RLbackground;
	/**
	 * Message code that makes mHandler show the "nothing downloaded" layout.
	 */
	public static final int SHOWBACKGROUND = 2;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		valvolorMain.myFragmentNumber = 0;
		myView = inflater.inflate(R.layout.mydownload, container, false);
		mActivity = getActivity();
		// init must run here, in onCreateView, because onResume registers mContentObserver, which
		// init creates.
		init();
		if (CheckSD.checkSDCardIsAvailable() == false) {
			MyToast.ShowToast(mActivity, "外部存储空间不可用，请检查您的SD卡");
		} else {
			// -- 获取SD信息
			getMemorySize();
		}
		return myView;
	}

	/**
	 * 初始化
	 */
	public void init() {
		TVdelete = (TextView) myView.findViewById(R.id.mydownload_delete);
		TVdelete.setOnClickListener(new myListener());

		mExpandableList = (PinnedHeaderExpandableListView) myView
				.findViewById(R.id.mydownload_expandablelist);

		RLbackground = (RelativeLayout) myView
				.findViewById(R.id.mydownload_nothing);

		mApplication = (MyApplication) mActivity.getApplication();
		// Created on the main thread, so its Handler delivers onChange there; registered in
		// onResume and unregistered in onPause.
		mContentObserver = new DownloadChangeObserver();
	}

	/**
	 * 加载视频列表
	 */
	public void checkFile() {

		// New lists replace the old ones on each scan; the adapter only sees them once setListView
		// builds a new adapter.
		mArrayListList = new ArrayList<ArrayList<MyVideoObject>>();
		listBoolean = new ArrayList<ExpandableListBooleanObject>();

		// If the download directory can't be made available, only a toast is shown and no new
		// adapter is built.
		if (CheckSD.createFile(MyPath.Downloadvideo_absolute) == false) {
			MyToast.ShowToast(mActivity, MyPath.NOSDCard);
		} else {
			// --SDCard1
			if (MyPath.Root1 != null) {
				File file = new File(MyPath.Root1 + MyPath.Downloadvideo);
				File[] myFiles = file.listFiles();
				if (myFiles != null) {
					for (int i = 0; i < myFiles.length; i++) {
						if (myFiles[i].isDirectory()) {
							// Only subfolders whose size is above zero become groups. The path is
							// kept relative to the root, so returnFileList can resolve it against
							// both roots.
							if (CheckSD.getFilesSize(myFiles[i]) > 0) {
								String path = MyPath.Downloadvideo + "/"
										+ myFiles[i].getName();
								setFileList(path, null);
							}
						}
					}
				}
			}
			// --SDCard2
			if (MyPath.Root2 != null) {
				File file2 = new File(MyPath.Root2 + MyPath.Downloadvideo);
				File[] myFiles2 = file2.listFiles();
				if (myFiles2 != null) {
					for (int i = 0; i < myFiles2.length; i++) {
						if (myFiles2[i].isDirectory()) {
							if (CheckSD.getFilesSize(myFiles2[i]) > 0) {
								String path = MyPath.Downloadvideo + "/"
										+ myFiles2[i].getName();
								// A folder that SDCard1 holds too was listed above, with the
								// videos of both cards.
								File file1 = new File(MyPath.Root1 + path);
								// A second-card folder gets its own group only when the first root
								// is absent, or has no such folder, or that folder is empty.
								if (MyPath.Root1 == null || !file1.isDirectory()
										|| CheckSD.getFilesSize(file1) == 0) {
									setFileList(path, null);
								}
							}
						}
					}
				}
			}
			// --五十音
			setFileList(MyPath.Wushiyin, "体验课-50音图");
			// --日语初级
			setFileList(MyPath.Primary, "体验课-日语初级上");
			// The two fixed course groups use explicit group names instead of their folder names.
			setListView();
		}
	}

	/**
	 * 加载数据
	 */
	public void setListView() {
		if (mArrayListList != null) {
			mExpandableListAdapter = new mExpandableListAdapter(mActivity,
					mArrayListList);
			mExpandableList.setAdapter(mExpandableListAdapter);
			mExpandableList.setGroupIndicator(null);
			// Read once before the loop, so the child rows that expanding adds do not lengthen it.
			int nowCount = mExpandableList.getCount();
			for (int i = 0; i < nowCount; i++) {
				mExpandableList.expandGroup(i);
			}

			// Shows the empty-state layout; only onResume hides it again.
			if (mArrayListList.size() == 0) {
				mHandler.sendEmptyMessage(SHOWBACKGROUND);
			}
		} else {
			// -- 显示没有内容
			mHandler.sendEmptyMessage(SHOWBACKGROUND);
		}

	}

	/**
	 * 遍历本地视频目录
	 * 
	 * @param sFilePath
	 *            视频地址
	 * @param sGroupName
	 *            视频列表名 可为空
	 */

	public void setFileList(String sFilePath, String sGroupName) {
		// Returns null for an empty path; null and empty lists are not added as groups.
		ArrayList<MyVideoObject> nowList = returnFileList(sFilePath,
				sGroupName);
		if (nowList != null && nowList.size() > 0) {
			mArrayListList.add(nowList);
		}
		// A flag with focus false is appended whether or not a group was added.
		ExpandableListBooleanObject mExpandableListBooleanObject = new ExpandableListBooleanObject();
		mExpandableListBooleanObject.setfucus(false);
		listBoolean.add(mExpandableListBooleanObject);
	}

	/**
	 * 获取当前列表
	 */
	public ArrayList<MyVideoObject> returnFileList(String path,
			String sGroupName) {
		ArrayList<MyVideoObject> nowList = new ArrayList<MyVideoObject>();
		// An empty path returns null. Any other path returns a list, possibly empty.
		if (TextUtils.isEmpty(path)) {
			nowList = null;
		} else {
			// --sdcard1
			if (MyPath.Root1 != null) {
				File mFile1 = new File(MyPath.Root1 + path);
				File[] mFile1List = mFile1.listFiles();

				// listFiles returns null for a missing folder, so a missing folder simply adds
				// nothing.
				if (mFile1List != null && mFile1List.length > 0) {
					for (int j = 0; j < mFile1List.length; j++) {
						if (mFile1List[j].isDirectory()) {
							continue;
						} else {
							MyVideoObject mMyVideoObject = new MyVideoObject();
							// --name
							String fileName = mFile1List[j].getName().replaceFirst(
									"\\.[^.]*$", "");
							// --path
							String filePath = mFile1List[j].getPath();
							// --type
							String filetype = mFile1List[j].getName()
									.substring(
											mFile1List[j].getName().lastIndexOf(
													".") + 1);
							// The type is the text after the last dot and the title is the name
							// with its last extension removed, so "lesson1.mp4" gives type mp4 and
							// title lesson1. A name without a dot keeps the whole name for both,
							// because lastIndexOf returns -1. Only types that CheckMediaFile
							// accepts are kept.
							if (CheckMediaFile.checkMediaFile(filetype)) {
								long fileLen = CheckSD
										.getFileSize(mFile1List[j]);
								mMyVideoObject.setSize(fileLen);
								mMyVideoObject.setType(filetype);
								mMyVideoObject.setTitle(fileName);
								mMyVideoObject.setPath(filePath);
								// With no group name given, the group is named after the file's
								// parent folder.
								if (sGroupName == null) {
									File fi = new File(mFile1List[j].getParent());
									mMyVideoObject.setGroupName(fi.getName());
								} else {
									mMyVideoObject.setGroupName(sGroupName);
								}
								nowList.add(mMyVideoObject);
							} else {
								continue;
							}
						}
					}
				}
			}
			// --sdcard2
			File mFile2 = null;

			// The second root is scanned the same way, but its files are filtered by title below.
			if (MyPath.Root2 != null) {
				mFile2 = new File(MyPath.Root2 + path);
			}

			if (mFile2 != null) {
				File[] mFile2List = mFile2.listFiles();
				if (mFile2List != null && mFile2List.length > 0) {
					for (int j = 0; j < mFile2List.length; j++) {

						if (mFile2List[j].isDirectory()) {
							continue;
						} else {
							MyVideoObject mMyVideoObject = new MyVideoObject();
							// --name
							String fileName = mFile2List[j].getName().replaceFirst(
									"\\.[^.]*$", "");
							// --path
							String filePath = mFile2List[j].getPath();
							// --type
							String filetype = mFile2List[j].getName()
									.substring(
											mFile2List[j].getName().lastIndexOf(
													".") + 1);
							if (CheckMediaFile.checkMediaFile(filetype)) {
								long fileLen = CheckSD
										.getFileSize(mFile2List[j]);
								mMyVideoObject.setSize(fileLen);
								mMyVideoObject.setType(filetype);
								mMyVideoObject.setTitle(fileName);
								mMyVideoObject.setPath(filePath);
								if (sGroupName == null) {
									File fi = new File(mFile2List[j].getParent());
									mMyVideoObject.setGroupName(fi.getName());
								} else {
									mMyVideoObject.setGroupName(sGroupName);
								}
								// -- SD1 和 SD2 相同判断
								boolean FTnow = true;
								// Titles are compared against everything already collected, so the
								// first-root copy wins. For example, lesson1.mp4 on both cards is
								// listed once, with the first card's path.
								if (nowList != null && nowList.size() > 0) {
									for (int i = 0; i < nowList.size(); i++) {
										if (fileName.equals(nowList.get(i)
												.getTitle()) == true) { // 相同name
											FTnow = false;
											break;
										}
									}
								}
								if (FTnow) { // 如果SD1 和 SD2 相同，不添加
									nowList.add(mMyVideoObject);
								}
							} else {
								continue;
							}
						}
					}
				}
			}
		}
		// Titles from the first root can still repeat within that root's own folder if extensions
		// differ, because no check is applied there.
		return nowList;
	}

	/**
	 * 显示删除框
	 */
	public void deleteSelector() {
		String sMessage = "确定要删除选中的视频?";
		// The null negative listener just dismisses the dialog.
		new AlertDialog.Builder(mActivity)
				.setMessage(sMessage)
				.setNegativeButton("取 消", null)
				.setPositiveButton("删 除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Any exception is shown as one failure toast. Items handled
								// before the failure stay deleted, and the list is not rescanned.
								try {
									deleteVideo();
								} catch (Exception e) {
									Toast.makeText(mActivity, "删除失败", Toast.LENGTH_LONG)
											.show();
									Log.e(TAG, "Handler-->DELETEONLY");
								}
							}
						}).show();
	}

	/**
	 * 删除文件 1、删除下载器数据库 2、删除文件
	 */
	public void deleteVideo() {
		// Each checked video is handled in turn, even across groups.
		for (int i = 0; i < mArrayListList.size(); i++) {
			for (int j = 0; j < mArrayListList.get(i).size(); j++) {
				if (mArrayListList.get(i).get(j).getcheckBox() == true) {
					String nowName = mArrayListList.get(i).get(j).getTitle();
					// The title maps to an id through mapName_id, and the id maps to a
					// DownloadItem. A video with no item skips the database work, but its file is
					// still deleted.
					String sId = mApplication.mapName_id.get(nowName);
					DownloadItem di = mApplication.downloadMap.get(sId);
					if (di != null) {
						// A finished download only leaves the application maps. Any other state
						// also marks its row deleted in the download manager, which is created
						// lazily.
						if (di.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
							mApplication.mapping.remove(di.getDownloadId());
							mApplication.downloadMap.remove(sId);
						} else {
							if (mDownloadManager == null) {
								initDownload();
							}
							mApplication.mapping.remove(di.getDownloadId());
							mApplication.downloadMap.remove(sId);
							mDownloadManager.markRowDeleted(di.getDownloadId());
						}
					}
					OpenVideoFile.myDeleteFile(mArrayListList.get(i).get(j)
							.getPath());
				}
			}

		}
		// A rescan rebuilds the groups so deleted files disappear, then the storage figures are
		// refreshed.
		checkFile();
		getMemorySize();
	}

	/**
	 * 显示内存,和剩余空间
	 */
	public void getMemorySize() {
		// Runs only when CheckSD.initSDCard succeeds; otherwise the bar and label keep their
		// previous values.
		if (CheckSD.initSDCard(mActivity)) {

			// Stays the 0.0 text if getmemorySize returns null.
			String sMemorySize = UseString.transformString(0.0);
			double[] mdouble = MyEnvironment.getmemorySize(new File(
					MyPath.Root));

			if (mdouble != null) {
				// The bar shows the used percentage, taking mdouble[0] as the part shown as
				// remaining space and mdouble[1] as the total. For example, {4, 16} gives 100 − 25
				// = 75.
				int progressSize = (int) (100 - mdouble[0] / mdouble[1] * 100);

				ProgressBar mProgressBar = (ProgressBar) myView
						.findViewById(R.id.mydownload_progressbar);
				mProgressBar.setProgress(progressSize);
				sMemorySize = UseString.transformString(mdouble[0]);
			}
			String sAvailSize = "剩余空间: "
					+ sMemorySize + "GB";

			TextView TVsize = (TextView) myView
					.findViewById(R.id.mydownload_availdSize);
			TVsize.setText(sAvailSize);
		}

	}

	// ------------------加载下载器 ----------------------------

	public DownloadChangeObserver mContentObserver;
	
	/**
	 * download 进度
	 */
	public void handleDownloadsChanged() {
		try {
			// Only downloads visible in the downloads UI are read.
			DownloadManager.Query baseQuery = new DownloadManager.Query()
					.setOnlyIncludeVisibleInDownloadsUi(true);
			// The manager is created lazily, because the observer can fire before anything else
			// has needed it.
			if (mDownloadManager == null) {
				initDownload();
			}
			Cursor cursor = mDownloadManager.query(baseQuery);

			final int mIdColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
			final int mStatusColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
			final int mTotalBytesColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			final int mCurrentBytesColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			while (cursor.moveToNext()) {

				long downloadId = cursor.getLong(mIdColumnId);
				long totalBytes = cursor.getLong(mTotalBytesColumnId);
				long currentBytes = cursor.getLong(mCurrentBytesColumnId);
				int status = cursor.getInt(mStatusColumnId);
				// Progress is derived from the byte counts by getIntMumber.getProgressValue.
				int progress = getIntMumber.getProgressValue(totalBytes,
						currentBytes);
				// The download id maps to an application key, and that key maps to an item. Rows
				// with no mapped item are ignored.
				DownloadItem di = mApplication.downloadMap.get(mApplication.mapping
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
			
			// The adapter refresh goes through the Handler rather than being called directly here.
			mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
		} catch (Exception e) {
			// Any failure, such as a missing column, is only logged, and no refresh message is
			// sent.
			Log.e(TAG, "handleDownloadsChanged()");
		}
	}

	/**
	 * 加载download
	 * */
	public void initDownload() {
		// Built from the activity's content resolver and package name, and the download service is
		// started alongside.
		mDownloadManager = new DownloadManager(mActivity.getContentResolver(),
				mActivity.getPackageName());

		// 开启下载service
		Intent intent = new Intent();
		intent.setClass(mActivity, DownloadService.class);
		mActivity.startService(intent);

		// Lets this manager see all downloads, not only its own.
		mDownloadManager.setAccessAllDownloads(true);

		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		mDownloadManager.query(baseQuery).close();
	}
	

	/**
	 * 进度赋值
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Redraws rows from the DownloadItem fields that handleDownloadsChanged updated.
			case QUERY_DOWNLOAD_PROGRESS:
				if (mExpandableListAdapter != null) {
					mExpandableListAdapter.notifyDataSetChanged();
				}
				break;
			// Shows the empty-state layout; onResume hides it before each rescan.
			case SHOWBACKGROUND:
				RLbackground.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.mydownload_delete:
				// Counts the checked videos so the confirmation dialog appears only when at least
				// one is selected.
				int nowInt = 0; // 是否有视频选中
				for (int i = 0; i < mArrayListList.size(); i++) {
					for (int j = 0; j < mArrayListList.get(i).size(); j++) {
						if (mArrayListList.get(i).get(j).getcheckBox()) {
							nowInt = nowInt + 1;
						}
					}
				}
				if (nowInt > 0) {
					deleteSelector();
				} else {
					MyToast.ShowToast(mActivity,
							"请至少选择一个要删除的视频!");
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 重写contentObserver
	 * */
	class DownloadChangeObserver extends ContentObserver {

		/**
		 * 重写构造函数
		 * */
		public DownloadChangeObserver() {
			// The Handler is bound to the thread that creates the observer, which is the main
			// thread via init.
			super(new Handler());  
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Every provider change triggers a full re-query rather than a single-row update.
			handleDownloadsChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hidden first so that setListView can show it again if the rescan finds no groups.
		RLbackground.setVisibility(View.GONE);

		if (CheckSD.checkSDCardIsAvailable() == false) {
			MyToast.ShowToast(mActivity, "外部存储空间不可用，请检查您的SD卡");
		} else {
			checkFile();
			getMemorySize();
		}

		// Page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart(TAG);
		// Passing true also reports changes to individual download rows under the content URI.
		mActivity.getContentResolver().registerContentObserver(
				Downloads.CONTENT_URI, true, mContentObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		// Mirrors the registration in onResume, so no callbacks arrive while the fragment is
		// paused.
		mActivity.getContentResolver().unregisterContentObserver(
				mContentObserver);
	}

}
