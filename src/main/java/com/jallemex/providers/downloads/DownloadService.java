/*
 * Runs download records one at a time on a single background thread, started from onStartCommand,
 * until no eligible row remains. It then clears the thread field and stops itself. Each record is
 * first claimed by switching it to RUNNING. The body is then streamed to the local file, and every
 * progress write is made conditional on the row still being RUNNING. A pause or delete from
 * DownloadManager makes that write match nothing, and the transfer ends. A final unconditional
 * update records bytes and status, or, if it matches no row, removes the file of a deleted record.
 */
package com.jallemex.providers.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jallemex.providers.DownloadManager;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.MyDB;
import com.valvolor.util.getIntMumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务: 在后台线程中依次执行等待中的下载记录 (当前网络是记录允许的网络时). HTTP GET 写到记录的本地文件,
 * 继续下载时文件中已有的字节用 Range 跳过; 总字节数、已下载字节数和状态随时写回记录.
 * 记录被暂停或删除后, 传输在下一次写进度时停止. 下载完成时删除 DownloadSqliteOpenHelper 中它的下载id,
 * 设置中开启了下载完成提醒 (downloadAlarm) 时在通知栏提示.
 */
public class DownloadService extends Service {

	public static final String TAG = "DownloadService";
	/** 每下载这么多字节写一次进度 */
	private static final int PROGRESS_STEP = 64 * 1024;

	/**
	 * The order of these columns fixes the cursor indices 0-7 read in runPending.
	 */
	private static final String[] COLUMNS = { DownloadManager.COLUMN_ID, Downloads.COLUMN_URI,
			DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, Downloads.COLUMN_TITLE,
			Downloads.COLUMN_DESCRIPTION, Downloads.COLUMN_SHOW_NOTIFICATION, DownloadManager.COLUMN_TOTAL_SIZE_BYTES };
	/**
	 * Progress writes use this filter, so they succeed only while the row is still RUNNING. A
	 * paused or deleted row makes them affect zero rows.
	 */
	private static final String WHERE_RUNNING = DownloadManager.COLUMN_STATUS + "=?";
	private static final String[] RUNNING = { String.valueOf(DownloadManager.STATUS_RUNNING) };

	/** 正在执行记录的线程, 没有时为 null */
	private Thread mThread;

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands while a worker exists do nothing; the running loop re-queries
		// and will pick up new PENDING rows on its next pass.
		if (mThread == null) {
			mThread = new Thread(TAG) {
				@Override
				public void run() {
					runPending();
				}
			};
			mThread.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 执行等待中的记录 (以及上次没有执行完的), 没有了就停止服务 */
	private void runPending() {
		while (true) {
			Cursor cursor;
			// 和 onStartCommand 同一把锁: 这里查不到记录并结束时, 之后的启动会开新的线程
			synchronized (this) {
				// RUNNING rows are included so that a record left RUNNING by an interrupted
				// earlier run is taken up again. When network() returns 0 the bit test never
				// matches, so no rows are found and the service stops. Rows are taken oldest id
				// first.
				cursor = getContentResolver().query(Downloads.CONTENT_URI, COLUMNS,
						"status IN (?, ?) AND (allowed_network_types & ?) != 0",
						new String[] { String.valueOf(DownloadManager.STATUS_PENDING),
								String.valueOf(DownloadManager.STATUS_RUNNING), String.valueOf(network()) },
						DownloadManager.COLUMN_ID);
				// The exit decision and clearing mThread happen under the same lock as
				// onStartCommand. A start arriving right after this point therefore sees null and
				// creates a fresh thread, instead of relying on one that is about to end.
				if (!cursor.moveToFirst()) {
					cursor.close();
					mThread = null;
					stopSelf();
					return;
				}
			}
			long id = cursor.getLong(0);
			String url = cursor.getString(1);
			File file = new File(Uri.parse(cursor.getString(2)).getPath());
			// Whether to resume depends on the recorded byte count, but the byte offset actually
			// used comes from the file's length in download.
			boolean resume = cursor.getLong(3) > 0;
			String title = cursor.getString(4);
			String description = cursor.getString(5);
			boolean notify = cursor.getInt(6) == 1;
			long total = cursor.getLong(7);
			cursor.close();
			download(id, url, file, resume, total, title, notify, description);
		}
	}

	/** 当前网络对应的 DownloadManager.Request.NETWORK_*, 没有网络时为0 */
	private int network() {
		// Only results 0 and 1 of CheckInternet.isNetworkAvailable map to a network flag; any
		// other value counts as no usable network.
		switch (CheckInternet.isNetworkAvailable(this)) {
		case 0:
			return DownloadManager.Request.NETWORK_WIFI;
		case 1:
			return DownloadManager.Request.NETWORK_MOBILE;
		default:
			return 0;
		}
	}

	/**
	 * 执行一条记录, 直到下载完、失败、被暂停或被删除
	 * @param resume 记录已下载过字节时从文件已有的字节继续
	 * @param total 记录的总字节数, 还不知道时为0
	 * @param notify 下载时通知栏是否显示进度
	 */
	private void download(long id, String url, File file, boolean resume, long total, String title, boolean notify,
			String description) {
		Uri row = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
		ContentValues values = new ContentValues();
		values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
		// This claims the row by moving it from PENDING or RUNNING to RUNNING. Zero affected rows
		// means it was paused or deleted after runPending read it, so it is skipped.
		if (getContentResolver().update(row, values, DownloadManager.COLUMN_STATUS + " IN (?, ?)",
				new String[] { String.valueOf(DownloadManager.STATUS_PENDING), RUNNING[0] }) == 0) {
			return; // 刚被暂停或删除
		}
		long current = resume && file.exists() ? file.length() : 0;
		// 结束时写入的状态, 0: 被暂停或删除, 状态不变
		int status = DownloadManager.STATUS_FAILED;
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			// Example: total 5000 and a 5000-byte file means the body already arrived completely,
			// so the row is marked successful without a request. The finally block still runs for
			// that return.
			if (current > 0 && current == total) {
				status = DownloadManager.STATUS_SUCCESSFUL; // 在写最后的进度时被暂停: 文件已完整
				return;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (current > 0) {
				// This asks the server to send only the bytes after what is already in the file.
				connection.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the server ignored the range and sent the whole body, so counting
				// restarts at 0 and the file is overwritten rather than appended. Any code other
				// than 200 or 206 leaves status FAILED.
				current = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				Log.e(TAG, url + "-->" + code);
				return;
			}
			long length = connection.getContentLength();
			// Example: 1000 bytes on disk and a 206 response with a length of 4000 give a total of
			// 5000. An unknown length (-1) stores 0 as "not known yet".
			total = length < 0 ? 0 : current + length;
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, current > 0);
			values.clear();
			values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, total);
			values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, current);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long written = current;
			// 第一轮 (count 为0) 写入总字节数, 之后每 PROGRESS_STEP 字节写一次进度
			for (int count = 0; count != -1; count = in.read(buffer)) {
				out.write(buffer, 0, count);
				current += count;
				if (current == written || current - written >= PROGRESS_STEP) {
					written = current;
					values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, current);
					if (getContentResolver().update(row, values, WHERE_RUNNING, RUNNING) == 0) {
						// Status 0 tells the finally block to keep whatever status the pause or
						// delete set.
						status = 0;
						return;
					}
					if (notify) {
						showNotification((int) id, title, description, total, current);
					}
				}
			}
			// With a known length, the download only counts as successful if the byte count
			// reaches the total. A stream that ends early stays FAILED with its bytes kept for a
			// later resume.
			if (length < 0 || current == total) {
				status = DownloadManager.STATUS_SUCCESSFUL;
			}
		} catch (IOException e) {
			Log.e(TAG, url + "-->" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, file + "-->" + e);
			}
			if (connection != null) {
				connection.disconnect();
			}
			// The ongoing progress notification is removed on every exit path, including pause,
			// failure and success.
			if (notify) {
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel((int) id);
			}
			values.clear();
			values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, current);
			if (status != 0) {
				values.put(DownloadManager.COLUMN_STATUS, status);
			}
			// This update has no state filter, so it affects zero rows only when the record has
			// been deleted. In that case the partial file is removed. After a pause it only stores
			// the final byte count.
			if (getContentResolver().update(row, values, null, null) == 0) {
				file.delete(); // 记录已被删除
			} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
				// A finished record's id is removed from DownloadSqliteOpenHelper; the completion
				// notice is shown unless the downloadAlarm preference is false, and it defaults to
				// true.
				new DownloadSqliteOpenHelper(this).deleteData(id);
				if (MyDB.getSharePreferences(this).getBoolean("downloadAlarm", true)) {
					post((int) id, new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download_done)
							.setContentTitle(title).setContentText("下载完成").setAutoCancel(true));
				}
			}
		}
	}

	/** 通知栏显示下载进度 */
	private void showNotification(int id, String title, String description, long total, long current) {
		post(id, new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title).setContentText(description).setOngoing(true)
				.setProgress(100, getIntMumber.getProgressValue(total, current), total <= 0));
	}

	@SuppressWarnings("deprecation")
	private void post(int id, Notification.Builder builder) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// On Android O and later a notification needs a channel. Creating a channel that already
		// exists with the same id does not add a second one, so calling this on every post is
		// harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(TAG, "下载", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(TAG);
		}
		// getNotification is the older builder call, hence the deprecation suppression above.
		manager.notify(id, builder.getNotification());
	}
}
