/*
 * Downloads a single APK into MyPath.APKpath_absolute and watches the downloads provider until
 * that download finishes. beginDownload enqueues the request, registers a content observer and
 * saves the id in shared preferences. Each provider change runs ClickDownloadInfo, which on
 * success opens the installer for version 0 and on failure deletes the file, then unregisters the
 * observer. The static lDownloadlong and downloadStatus are shared by all instances, and
 * downloadStatus stays false while a download is in progress.
 */
package com.jallemex.providers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.valvolor.updata.UpdataApk;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.jallemex.providers.downloads.Downloads;

import java.io.File;

/*
 * 下载APK例子
 * */
public class MDownloadFile {
	private Context mContext;
	private DownloadManager mDownloadManager;

	private int APKVERSION = 0;
	private String name = "";

	public static long lDownloadlong = -1;
	public static boolean downloadStatus = true;
	/**
	 * Set once by end() and never cleared, so after one finished download this instance ignores
	 * all further changes.
	 */
	private boolean ended = false;

	public MDownloadFile(Context mContext) {
		this.mContext = mContext;
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
	}

	public boolean checkDownload() {
		int myInt_CheckInternat = CheckInternet.isNetworkAvailable(mContext);
		// Fails when external storage is unavailable or the network check returns 2; any other
		// network result, such as 1, is accepted.
		if (!(CheckSD.checkSDCardIsAvailable()) || myInt_CheckInternat == 2) {
			return false;
		}

		return true;
	}

	public void beginDownload(String sURL, String name) {
		// Version 0 means update() will open the installer once the download succeeds.
		beginDownload(sURL, name, 0, true, "正在下载");

	}

	/**
	 * 
	 * @param sURL
	 *            地址
	 * @param name
	 *            名字
	 * @param version
	 *            版本号
	 * @param showNotification
	 *            下载时通知栏是否显示
	 * @param title
	 *            下载标题
	 */
	public void beginDownload(String sURL, String name, int version, boolean showNotification, String title) {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		}

		if (!checkDownload()) {
			return;
		}
		if (sURL == null || mDownloadManager == null) {
			return;
		}

		APKVERSION = version;
		this.name = name;
		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE); // 设置可用的网络类型
		down.setAbsolutePath(MyPath.APKpath_absolute, name);
		
		down.setTitle(title);
		down.setShowRunningNotification(showNotification);

		lDownloadlong = mDownloadManager.enqueue(down, mContext, name, sURL);
		// Watches the whole Downloads.CONTENT_URI tree, so a change to any download triggers a
		// query, which is then filtered by lDownloadlong.
		mContext.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mmDownloadObserver);

		downloadStatus = false;

		SharedPreferences mSharedPreferences = MyDB.getSharePreferences(mContext);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// The long id is narrowed to int before saving, keeping only its low 32 bits.
		mEditor.putInt("apkDownloadVersion", (int) lDownloadlong);
		mEditor.commit();
	}

	class mDownloadObserver extends ContentObserver {

		public mDownloadObserver() {
			// Handler() binds to the calling thread's Looper, and this observer is built along
			// with its owner, so MDownloadFile must be created on a thread that has a Looper.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			ClickDownloadInfo();
		}
	}

	/*
	 * 判断下载的结果以下载完毕安装提示更新
	 */
	public void ClickDownloadInfo() {
		if (ended) {
			return;// 已结束: 之前排队的通知不再处理
		}
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(lDownloadlong);
		Cursor cursor = mDownloadManager.query(query);
		while (cursor.moveToNext()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PENDING:
				break;
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_PAUSED:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				update();
				downloadStatus = true;
				end();
				break;
			case DownloadManager.STATUS_FAILED:
				UpdataApk.delete(name);
				downloadStatus = true;
				end();
				break;
			}
		}
		cursor.close();

	}

	/** 下载结束: 不再监听 */
	private void end() {
		ended = true;
		mContext.getContentResolver().unregisterContentObserver(mmDownloadObserver);
	}

	/*
	 * 更新apk
	 */
	public void update() {
		// A non-zero version only ends the watch and opens no installer.
		if (APKVERSION == 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(MyPath.APKpath_absolute, name)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			return;
		}
	}

	/**
	 * Field initializers run before the constructor body, so this is set before beginDownload can
	 * register it.
	 */
	private mDownloadObserver mmDownloadObserver = new mDownloadObserver();

}
