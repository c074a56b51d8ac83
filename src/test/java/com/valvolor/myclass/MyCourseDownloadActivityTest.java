/*
 * Drives a class's download screen: its first-visit guide, the stage chooser, and each row's
 * button, which starts, pauses and resumes a download, plays a finished file or deletes it.
 * Downloads go through the downloads provider. The tests change its rows through the content
 * resolver, the screen's content observer sees the change and updates the DownloadItem kept in the
 * application's downloadMap under the lesson id, and the download service carries a pending item
 * to its end. The network type is set per test, since Wi-Fi decides whether a tap downloads or
 * only warns.
 */
package com.valvolor.myclass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.valvolor_app.R;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;
import com.valvolor.Until;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCourseDownloadActivityTest {

	private Application app = RuntimeEnvironment.getApplication();
	private MyCourseDownloadActivity activity;

	/**
	 * With guide true the seen flag is cleared, so the guide shows and is dismissed; false marks
	 * it seen. The adapter is set only after the stage's list has loaded, so rows must not be
	 * touched before this wait.
	 */
	private void open(boolean guide) throws Exception {
		Wait.openClass("10001", 0);
		MyDB.getSharePreferences(app).edit().putBoolean("FirstComeOn_mycourse", !guide).commit();
		activity = Robolectric.buildActivity(MyCourseDownloadActivity.class).setup().get();
		if (guide) {
			assertEquals(View.VISIBLE, guide());
			activity.findViewById(R.id.mycourse_donwload_first_button).performClick();
		}
		Until.done(() -> activity.mMyCourseDownloadAdapter != null);
	}

	/** Row 0 (第1课 五十音) as bound now. */
	private View row() {
		// A null convertView binds a new view on each call, so it shows the item's state at that
		// moment rather than a cached one.
		return activity.mMyCourseDownloadAdapter.getView(0, null, activity.mListView);
	}

	private void tap() {
		row().findViewById(R.id.valvolor_list_rightid).performClick();
	}

	private int guide() {
		return activity.findViewById(R.id.mycourse_donwload_first_layout).getVisibility();
	}

	@Test
	public void guideOnceThenTheChosenStageLoadsIntoItsFolder() throws Exception {
		open(true);
		assertEquals(View.GONE, guide());
		assertEquals("第2课 问候语", activity.MyClassObject_downloadList.get(1).gettitle());
		activity.IBclassTypeButton.performClick();
		ListView stages = (ListView) activity.DLtype.findViewById(R.id.mycoursedownload_dialog_list);
		// Position 1 is the second stage; selecting it marks its status with the selector
		// background before it is confirmed.
		stages.performItemClick(null, 1, 0);
		View stage = stages.getAdapter().getView(1, null, stages);
		assertEquals("基础阶段", Wait.text(stage, R.id.mycoursedownload_dialog_list_name));
		assertEquals(R.drawable.selector, shadowOf(stage.findViewById(R.id.mycoursedownload_dialog_list_status)
				.getBackground()).getCreatedFromResId());
		// Confirming shows the stage's name and creates its folder under the download path, where
		// its videos are saved.
		activity.DLtype.findViewById(R.id.mycoursedownload_dialog_list_in).performClick();
		assertEquals("基础阶段", activity.TVtypeName.getText().toString());
		assertTrue(new File(MyPath.Downloadvideo_absolute, "基础阶段").isDirectory());
		// A new screen with the same preferences: the flag written on the first visit keeps the
		// guide hidden.
		activity = Robolectric.buildActivity(MyCourseDownloadActivity.class).setup().get();
		assertEquals(View.GONE, guide());// the first visit saved that the guide was seen
	}

	private void wifi() {
		// Robolectric's default network is mobile, which makes a tap warn instead of download;
		// this sets a connected Wi-Fi network instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void rowDownloadsPausesResumesPlaysAndDeletes() throws Exception {
		wifi();
		open(false);
		tap();
		// The tap queues the download in the background; its item appears under 3010, the lesson
		// id of row 0.
		Until.done(() -> MyCourseDownloadActivity.mApp.downloadMap.get("3010") != null);
		DownloadItem item = MyCourseDownloadActivity.mApp.downloadMap.get("3010");
		// The service has begun: running, a quarter done.
		ContentValues running = new ContentValues();
		running.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
		running.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, 1048576);
		running.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 262144);
		// A null selection updates every row of the provider, and the observer reads the new
		// status and sizes into the item: 262144 of 1048576 bytes is 0.25 of 1.0 MB, as the row
		// shows.
		app.getContentResolver().update(Downloads.CONTENT_URI, running, null, null);
		Until.done(() -> item.getStatus() == DownloadManager.STATUS_RUNNING);
		assertEquals(View.VISIBLE, row().findViewById(R.id.valvolor_list_progressbar).getVisibility());
		assertEquals("0.25/1.0MB", Wait.text(row(), R.id.valvolor_list_download_number));
		// Tapping a running row pauses it and tapping a paused one sets it back to pending; the
		// service run below then takes it to successful.
		tap();
		Until.done(() -> item.getStatus() == DownloadManager.STATUS_PAUSED);
		assertEquals(View.VISIBLE, row().findViewById(R.id.valvolor_list_progressbar_pause).getVisibility());
		tap();
		Until.done(() -> item.getStatus() == DownloadManager.STATUS_PENDING);
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		Until.done(() -> item.getStatus() == DownloadManager.STATUS_SUCCESSFUL);

		// A finished video lands in the stage's folder, named by the lesson's title.
		File video = new File(MyPath.Downloadvideo_absolute + "/入门阶段/第1课 五十音.mp4");
		// Tapping a finished row plays the local file and stores its title under the key the
		// course page reads for its last played video.
		tap();
		assertEquals(video.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		assertEquals("第1课 五十音", MyDB.getSharePreferences(app).getString("playerName301", ""));
		// a long press asks to delete and is taken whole: no click plays the row on release
		assertTrue(activity.mListView.getOnItemLongClickListener().onItemLongClick(activity.mListView, row(), 0, 0));
		// Confirming the dialog deletes the file, and the test waits until it is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Until.done(() -> !video.exists());
	}

	/** A lesson whose download address the server does not give: the task ends and says so; the next download still runs. */
	@Test
	public void lessonWithoutAddressSaysSo() throws Exception {
		wifi();
		open(false);
		// Row 0 is pointed at an id the server has no address for.
		activity.MyClassObject_downloadList.get(0).setlesson_id("0");
		tap();
		Until.toast("视频不存在，请刷新再试！");
		// With the real id back, the failed task has left nothing that keeps the next tap from
		// downloading.
		activity.MyClassObject_downloadList.get(0).setlesson_id("3010");
		tap();
		Until.done(() -> MyCourseDownloadActivity.mApp.downloadMap.get("3010") != null);
	}

	/** A stage's list loads while the old one is shown: taps index the shown list until the new one is set with its adapter. */
	@Test
	public void stageListIsSwappedOnTheMainThread() throws Exception {
		open(false);
		Object shown = activity.MyClassObject_downloadList;
		// getWhattype loads the list in the background and posts LOADCONTENT to the main handler
		// to swap it in.
		activity.getWhattype(0);// the stage chosen again (the other one has no videos)
		// Waits up to 500 × 20 ms = 10 s for that message. Robolectric's main looper is paused, so
		// the message stays queued until idle() below, and the shown list must be the same object
		// until then.
		for (int i = 0; i < 500 && activity.MyClassObject_downloadList == shown
				&& !activity.mHandler.hasMessages(MyCourseDownloadActivity.LOADCONTENT); i++) {
			Thread.sleep(20);
		}
		assertSame(shown, activity.MyClassObject_downloadList);
		// Running the queued message swaps the list and its adapter together, so row 0 of each is
		// the same object.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(shown, activity.MyClassObject_downloadList);
		assertSame(activity.MyClassObject_downloadList.get(0), activity.mMyCourseDownloadAdapter.getItem(0));
	}

	/** The screen stops watching the downloads when it is destroyed. */
	@Test
	public void observerEndsWithTheScreen() throws Exception {
		Wait.openClass("10001", 0);
		MyDB.getSharePreferences(app).edit().putBoolean("FirstComeOn_mycourse", true).commit();
		ActivityController<MyCourseDownloadActivity> screen = Robolectric.buildActivity(MyCourseDownloadActivity.class).setup();
		// The screen registers this observer on the downloads URI when it is built; destroying the
		// screen must unregister it.
		ContentObserver observer = screen.get().mContentObserver;
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Downloads.CONTENT_URI).contains(observer));
		screen.pause().stop().destroy();
		assertFalse(shadowOf(app.getContentResolver()).getContentObservers(Downloads.CONTENT_URI).contains(observer));
	}

	@Test
	public void onMobileDataDownloadingWaitsAndPlayingOnlineAsks() throws Exception {
		open(false);
		// No Wi-Fi is set, so the tap only warns.
		tap();
		assertEquals("您当前不是WI-FI环境,请在'更多'中设置!", ShadowToast.getTextOfLatestToast());
		// Clicking row 1 instead asks whether to play online; accepting starts a player on the
		// server's address for lesson 3011, and that start comes later, hence the wait.
		activity.mListView.performItemClick(null, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前未在WI-FI环境,是否在线播放 ?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Until.done(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("http://media.school.example/review/3011.mp4", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
