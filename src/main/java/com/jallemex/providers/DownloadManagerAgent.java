/*
 * Wraps a DownloadManager for one activity and records each enqueued download in maps held by
 * MyApplication, so other code can look up its progress. getInstance keeps a single static agent
 * and rebuilds it whenever a different activity is passed. CheckDownload tests storage and network
 * before startDownload enqueues a request and registers the new item. getHandleDownloadsChanged
 * then reads the provider rows and copies bytes, status and progress into the registered items,
 * while pause, resume and delete act on download ids.
 */
package com.jallemex.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valvolor.myclass.MyApplication;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyToast;
import com.valvolor.util.getIntMumber;

import java.util.ArrayList;

/*
 * 获取一个downloadManager的入口
 */
public class DownloadManagerAgent {
	public static DownloadManagerAgent downloadManagerAgent = null;
	/**
	 * Static so that the private constructor can read it; getInstance must assign it before
	 * building the agent.
	 */
	public static Activity activity = null;
	public ArrayList<DownloadItem> listDownloadItemVersion;

	public DownloadManager downloadManager = null;
	public MyApplication application = null;

	public MyApplication getApplication() {
		return application;
	}

	private DownloadManagerAgent() {
		application = (MyApplication) activity.getApplication();

		downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
		downloadManager.setAccessAllDownloads(true);
		DownloadManager.Query baseQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		// The cursor from this query is closed at once and its rows are not read here.
		downloadManager.query(baseQuery).close();

	}

	@SuppressWarnings("static-access")
	public static DownloadManagerAgent getInstance(Activity mActivity) {

		// Compares by reference: the same activity reuses the agent, while any other activity
		// replaces it and the old agent is dropped.
		if (mActivity != activity) {
			activity = mActivity;
			downloadManagerAgent = new DownloadManagerAgent();
		}
		return downloadManagerAgent;
	}

	/*
	 * 下载各种判断
	 */
	public void CheckDownload(final String sUrl, final String sTitle, final String sid, final String video_type,
			final String sPath) {
		if (!CheckSD.checkSDCardIsAvailable()) {
			MyToast.ShowToast(activity, "外部存储空间不可用，请检查后再试");
			return;
		} else {
			int myInt_CheckInternet = CheckInternet.isNetworkAvailable(activity);
			// A result of 1 asks the user to confirm before downloading, 2 only shows a toast and
			// downloads nothing, and any other value starts the download at once.
			switch (myInt_CheckInternet) {
			case 1:
				new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您当前处于非WIFI状态,是否下载？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								startDownload(sUrl, sTitle, sid, video_type, sPath);
							}
						}).setNegativeButton("取消", null).show();
				break;
			case 2:
				MyToast.ShowToast(activity, "当前网络,请检查网络后再试!");
				break;
			default:
				startDownload(sUrl, sTitle, sid, video_type, sPath);
				break;
			}
		}

	}

	/*
	 * 执行下载
	 */
	public void startDownload(String sURL, String sTitle, String sid, String video_type, String sPath) {
		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE); // 设置可用的网络类型
		// The saved file name is the title plus video_type, so the title "ep1" with ".mp4" gives
		// "ep1.mp4"; video_type must carry its own dot.
		down.setAbsolutePath(sPath, sTitle + video_type);
		down.setTitle(sTitle);
		down.setDescription(sTitle);

		final long lDownloadLong = downloadManager.enqueue(down, activity, sTitle + video_type, sURL, sid);// 加入下载队列
		// Only an id other than -1 is registered; otherwise no map holds the download and later
		// progress updates skip its row.
		if (lDownloadLong != -1) {
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.setDownloadId(lDownloadLong);
			downloadItem.setId(sid);

			// The same DownloadItem object goes into downloadMap by sid and into
			// mapDownloadID_DownloadItem by id, so getHandleDownloadsChanged can reach it either
			// way. A repeated sid, title or URL overwrites the older entry.
			application.downloadMap.put(sid, downloadItem);
			application.mapping.put(lDownloadLong, sid);
			application.mapName_id.put(sTitle, sid);

			application.mapURL_DownloadID.put(sURL, lDownloadLong);
			application.mapDownloadID_DownloadItem.put(lDownloadLong, downloadItem);

		}
	}

	/*
	 * 暂停下载
	 */
	public void pauseDownload(long downloadId) {
		downloadManager.pauseDownload(downloadId);
	}

	/*
	 * 恢复下载
	 */
	public void resumeDownload(long downloadId) {
		downloadManager.resumeDownload(downloadId);
	}

	/*
	 * 移除已下载
	 */
	public void deleteDownload(String url) {
		try {

			Long downloadID = application.mapURL_DownloadID.get(url);
			// Any exception is printed and swallowed; if this call throws, both map entries stay
			// in place.
			downloadManager.markRowDeleted(downloadID);
			application.mapURL_DownloadID.remove(url);
			application.mapDownloadID_DownloadItem.remove(downloadID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新 downloadItem
	 */
	public void getHandleDownloadsChanged() {

		DownloadManager.Query baseQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		Cursor cursor = downloadManager.query(baseQuery);
		int mIdColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
		int mLocalUriColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
		int mStatusColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
		int mTotalBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		int mCurrentBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

		while (cursor.moveToNext()) {

			long downloadId = cursor.getLong(mIdColumnId);
			long _totalBytes = cursor.getLong(mTotalBytesColumnId);
			long currentBytes = cursor.getLong(mCurrentBytesColumnId);
			int _status = cursor.getInt(mStatusColumnId);
			String uri = cursor.getString(mLocalUriColumnId);
			Log.e("downloaduri", uri + "");
			int _progress = getIntMumber.getProgressValue(_totalBytes, currentBytes);

			// Resolves the id to a sid through mapping, then the sid to an item; ids that
			// startDownload never registered give null and are skipped.
			DownloadItem di = application.downloadMap.get(application.mapping.get(downloadId));
			DownloadItem downloadItem = application.mapDownloadID_DownloadItem.get(downloadId);

			if (di != null) {
				di.setDownloadId(downloadId);
				di.setTotalBytes(_totalBytes);
				di.setCurrentBytes(currentBytes);
				di.setStatus(_status);
				di.setProgress(_progress);
			}
			// When both lookups come from one startDownload call, this is the same object as di,
			// so its fields are written twice with equal values.
			if (downloadItem != null) {
				downloadItem.setDownloadId(downloadId);
				downloadItem.setTotalBytes(_totalBytes);
				downloadItem.setCurrentBytes(currentBytes);
				downloadItem.setStatus(_status);
				downloadItem.setProgress(_progress);
			}
		}
		cursor.close();

	}

	/*
	 * 根据下载ID获取下载项
	 */
	public DownloadItem getDownloadItem(int id) {

		DownloadManager.Query baseQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		Cursor cursor = downloadManager.query(baseQuery);
		int mIdColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
		int mLocalUriColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
		int mStatusColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
		int mTotalBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		int mCurrentBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

		DownloadItem downloadItem = null;

		// Scans every visible row instead of filtering by id, and the int id is widened to long
		// for the comparison. A match yields a new DownloadItem that is kept in no map, and no
		// match returns null.
		while (cursor.moveToNext()) {

			long downloadId = cursor.getLong(mIdColumnId);
			if (id == downloadId) {
				long _totalBytes = cursor.getLong(mTotalBytesColumnId);
				long currentBytes = cursor.getLong(mCurrentBytesColumnId);
				int _status = cursor.getInt(mStatusColumnId);
				cursor.getString(mLocalUriColumnId);
				int _progress = getIntMumber.getProgressValue(_totalBytes, currentBytes);

				downloadItem = new DownloadItem();

				if (downloadItem != null) {
					downloadItem.setDownloadId(downloadId);
					downloadItem.setTotalBytes(_totalBytes);
					downloadItem.setCurrentBytes(currentBytes);
					downloadItem.setStatus(_status);
					downloadItem.setProgress(_progress);
				}
			}

		}
		cursor.close();

		return downloadItem;
	}

}
