package com.jallemex.providers;

import static com.valvolor.Until.runService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

	private static final String YY = "http://yydl.duowan.com/m/iyy2.apk";
	private static final String VIDEO = "http://media.school.example/review/3010.mp4";

	private MyApplication app;
	private Activity activity;
	private DownloadManagerAgent agent;

	@Before
	public void setUp() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host: an SD card
		CheckSD.initSDCard(app); // as MainActivity does at start
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		agent = DownloadManagerAgent.getInstance(activity);
	}

	/** The YY app offered by OpenAPK.openSoft arrives whole; MDownloadFile's observer sees 8 and opens the installer. */
	@Test
	public void softArrivesWholeAndObserverInstalls() throws Exception {
		shadowOf(app).checkActivities(true); // the host: the YY app is not installed
		OpenAPK.openSoft("com.duowan.mobile", "com.yy.Main", YY, activity, "yy.apk");
		shadowOf(app).checkActivities(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		runService();
		File file = new File(MyPath.APKpath_absolute, "yy.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, agent.getDownloadItem((int) MDownloadFile.lDownloadlong).getStatus());
		assertArrayEquals(serverBytes(YY), Files.readAllBytes(file.toPath()));
	}

	/** Not on WIFI the download starts once confirmed; paused after its first bytes, resumed, it ends as the server's file. */
	@Test
	public void pauseThenResumeEndsWithServerBytes() throws Exception {
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Downloadvideo_absolute);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final long id = app.mapURL_DownloadID.get(VIDEO);
		onFirstBytes(id, new Runnable() {
			public void run() {
				agent.pauseDownload(id);
			}
		});
		runService();
		File file = new File(MyPath.Downloadvideo_absolute, "3010.mp4");
		agent.getHandleDownloadsChanged();
		DownloadItem item = app.mapDownloadID_DownloadItem.get(id);
		assertEquals(DownloadManager.STATUS_PAUSED, item.getStatus());
		assertEquals(file.length(), item.getCurrentBytes());
		assertTrue(file.length() > 0 && file.length() < item.getTotalBytes());

		agent.resumeDownload(id);
		runService();
		agent.getHandleDownloadsChanged();
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, item.getStatus());
		assertEquals(100, item.getProgress());
		assertArrayEquals(serverBytes(VIDEO), Files.readAllBytes(file.toPath()));
	}

	/** On WIFI the download starts at once; deleted while running, it stops and its row and file are gone. */
	@Test
	public void deleteStopsAndRemovesTheRow() throws Exception {
		wifi();
		agent.CheckDownload(VIDEO, "3010", "3010", ".mp4", MyPath.Wushiyin_absolute);
		long id = app.mapURL_DownloadID.get(VIDEO);
		onFirstBytes(id, new Runnable() {
			public void run() {
				agent.deleteDownload(VIDEO);
			}
		});
		runService();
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
		new ExperienceAdapterTypeA(activity, Arrays.asList(lesson)).getView(0, null, null);
		assertEquals("1", lesson.getstatus());
	}

	@Test
	public void missingFileFails() throws Exception {
		wifi();
		String url = "http://media.school.example/trial/9999.mp4";
		agent.CheckDownload(url, "9999", "9999", ".mp4", MyPath.Wushiyin_absolute);
		long id = app.mapURL_DownloadID.get(url);
		runService();
		agent.getHandleDownloadsChanged();
		assertEquals(DownloadManager.STATUS_FAILED, app.mapDownloadID_DownloadItem.get(id).getStatus());
	}

	/** Runs action once, on the service's thread, when the row has its first bytes. */
	private void onFirstBytes(final long id, final Runnable action) {
		app.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, new ContentObserver(null) {
			boolean done;

			@Override
			public void onChange(boolean selfChange) {
				DownloadItem item = agent.getDownloadItem((int) id);
				if (!done && item != null && item.getCurrentBytes() > 0) {
					done = true;
					action.run();
				}
			}
		});
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] serverBytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
