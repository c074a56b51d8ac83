/*
 * Robolectric tests of the download flow. Each test asks DownloadManagerAgent or OpenAPK for a
 * download, then runs DownloadService with Until.runService against the local SchoolServer. It
 * then checks the row status, the file written, notifications, the installer intent or the app's
 * in-memory maps. setUp starts the server, resets the static preferences field, marks external
 * storage mounted, and builds a fresh Activity and agent before every test.
 */
package com.jallemex.providers;

import static com.valvolor.Until.runService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jallemex.providers.downloads.Downloads;
import com.valvolor.experience.ExperienceAdapterTypeA;
import com.valvolor.experience.ExperienceObjectTypeA;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.OpenAPK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Plain-http download URLs; serverBytes fetches the same URL again to get the bytes expected
	 * on disk.
	 */
	private static final String YY = "http://yydl.duowan.com/m/iyy2.apk";
	private static final String VIDEO = "http://media.school.example/review/3010.mp4";
	private static final String VIDEO_2 = "http://media.school.example/review/3011.mp4";

	private MyApplication app;
	private Activity activity;
	private DownloadManagerAgent agent;

	@Before
	public void setUp() {
		// The server listens on the http.proxyPort system property, or 18080 when it is unset.
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		// This field is static, so it is reset before each test rather than kept from the last
		// one.
		MyDB.mSharedPreferences = null;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host: an SD card
		// Called after storage is marked mounted, so it runs with an SD card present.
		CheckSD.initSDCard(app); // as MainActivity does at start
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		agent = DownloadManagerAgent.getInstance(activity);
	}

	/** The YY app offered by OpenAPK.openSoft arrives whole; MDownloadFile's observer sees 8 and opens the installer. */
	@Test
	public void softArrivesWholeAndObserverInstalls() throws Exception {
		shadowOf(app).checkActivities(true); // the host: the YY app is not installed
		OpenAPK.openSoft("com.duowan.mobile", "com.yy.Main", YY, activity, "yy.apk");
		// Turned off again so the installer intent started at the end needs no resolving activity.
		shadowOf(app).checkActivities(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks the click posted before the service is run.
		idle();
		runService();
		File file = new File(MyPath.APKpath_absolute, "yy.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		// MDownloadFile keeps the id of this download in a static field, which is cast to int for
		// the lookup.
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, agent.getDownloadItem((int) MDownloadFile.lDownloadlong).getStatus());
		assertArrayEquals(serverBytes(YY), Files.readAllBytes(file.toPath()));
		// later changes of the downloads open the installer no more
		app.getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
		// Delivers the change notification before checking that no second activity started.
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A finished download leaves a notice with its title while 下载完成提醒 is on, and none when it is off. */
	@Test
	public void finishedDownloadNotifiesOnlyWhenSwitchedOn() throws Exception {
		wifi();
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Wushiyin_absolute);
		runService();
		// Index 0 is the notice from the first download, the only one at this point.
		Notification shown = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("3010", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成", shown.extras.getString(Notification.EXTRA_TEXT));

		// commit writes synchronously, so the switch is off before the second download is asked
		// for.
		MyDB.getSharePreferences(app).edit().putBoolean("downloadAlarm", false).commit();
		agent.CheckDownload(VIDEO_2, "3011", "3011", ".mp4", MyPath.Wushiyin_absolute);
		runService();
		// The second download still succeeds, yet the count stays 1: it added no notice.
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, agent.getDownloadItem(app.mapURL_DownloadID.get(VIDEO_2).intValue()).getStatus());
		assertEquals(1, shadowOf(notices).getAllNotifications().size());
	}

	/** A row paused when its file already held every byte (a pause seen at the last progress write) ends successful on resume, the file intact. */
	@Test
	public void resumeOfAWholeFileSucceeds() throws Exception {
		wifi();
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Wushiyin_absolute);
		runService();
		long id = app.mapURL_DownloadID.get(VIDEO);
		ContentValues paused = new ContentValues();
		paused.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
		// Writes PAUSED straight into the finished row's provider entry, so resume meets a file
		// that already has every byte.
		app.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), paused, null, null);
		agent.resumeDownload(id);
		runService();
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, agent.getDownloadItem((int) id).getStatus());
		assertArrayEquals(serverBytes(VIDEO), Files.readAllBytes(new File(MyPath.Wushiyin_absolute, "3010.mp4").toPath()));
	}

	/** On WIFI the download starts at once; deleted while running, it stops and its row and file are gone. */
	@Test
	public void deleteStopsAndRemovesTheRow() throws Exception {
		wifi();
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Wushiyin_absolute);
		// Read right after CheckDownload, before the service runs, so the map is filled when the
		// request is made.
		long id = app.mapURL_DownloadID.get(VIDEO);
		// The delete fires from the observer once bytes arrive, which is while the transfer is
		// still running.
		onFirstBytes(id, new Runnable() {
			public void run() {
				agent.deleteDownload(VIDEO);
			}
		});
		runService();
		// Three checks cover removal: no provider row, no in-memory item, no file.
		assertNull(agent.getDownloadItem((int) id));
		assertNull(app.mapDownloadID_DownloadItem.get(id));
		assertFalse(new File(MyPath.Wushiyin_absolute, "3010.mp4").exists());
	}

	/** A finished lesson after a restart (the in-memory maps empty): its file alone makes the row offer to play it. */
	@Test
	public void finishedLessonPlaysAfterRestart() throws Exception {
		wifi();
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Wushiyin_absolute);
		runService();
		// Emptying every in-memory map stands for a restart; only what is on disk remains.
		app.mapName_id.clear();
		app.downloadMap.clear();
		app.mapping.clear();
		app.mapURL_DownloadID.clear();
		app.mapDownloadID_DownloadItem.clear();
		ExperienceObjectTypeA lesson = new ExperienceObjectTypeA();
		lesson.settitle("3010");
		lesson.seturl(VIDEO);
		lesson.setlesson_id("3010");
		lesson.setvideo_type(".mp4");
		lesson.setview("1");
		lesson.setstatus("0");
		// getView with no convertView builds the row, and it sets the lesson's status from the
		// file it finds.
		new ExperienceAdapterTypeA(activity, Arrays.asList(lesson)).getView(0, null, null);
		assertEquals("1", lesson.getstatus());
	}

	/**
	 * A URL the server has no file for must end as STATUS_FAILED. getHandleDownloadsChanged is
	 * called before reading the in-memory item.
	 */
	@Test
	public void missingFileFails() throws Exception {
		wifi();
		String url = "http://media.school.example/trial/9999.mp4";
		agent.CheckDownload(url, "9999", "9999", ".mp4", MyPath.Wushiyin_absolute);
		// Read before runService, while the request is still queued.
		long id = app.mapURL_DownloadID.get(url);
		runService();
		agent.getHandleDownloadsChanged();
		assertEquals(DownloadManager.STATUS_FAILED, app.mapDownloadID_DownloadItem.get(id).getStatus());
	}

	/** Runs action once, on the service's thread, when the row has its first bytes. */
	private void onFirstBytes(final long id, final Runnable action) {
		// A null Handler makes onChange run on the thread that sent the change.
		// notifyForDescendants true also catches changes to per-row URIs.
		app.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, new ContentObserver(null) {
			// Set on the first match, so the action runs once even though changes keep coming.
			boolean done;

			@Override
			public void onChange(boolean selfChange) {
				DownloadItem item = agent.getDownloadItem((int) id);
				// The item can be null once the row is gone, for example after the delete itself.
				if (!done && item != null && item.getCurrentBytes() > 0) {
					done = true;
					action.run();
				}
			}
		});
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network as active, which the download tests set before asking
		// for a download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void idle() {
		// Runs every task queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] serverBytes(String url) throws Exception {
		// try-with-resources closes the stream even if reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
