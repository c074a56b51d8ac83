/*
 * Drives the live-lesson screen, which reads MyCourseActivity's static live list: the first lesson
 * fills the card above, and the list below shows the rest with that lesson moved to the end. Other
 * tests cover the classroom dialog, which copies the room password and opens an outside app or
 * offers to download its package. They also cover the check-in dialog that sends a rating to the
 * server, and the rules for lesson times, the check-in window and the countdown, which are called
 * straight on the activity with fixed seconds.
 */
package com.valvolor.myclass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.adapter.MyCourseLiveAdapter;
import com.valvolor.util.MyPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseLiveActivityTest {

	private Application app = RuntimeEnvironment.getApplication();

	private MyCourseLiveActivity open(String uid) {
		// The activity is returned at once, so tests that need loaded data wait for it themselves.
		Wait.openClass(uid, 0);
		return Robolectric.buildActivity(MyCourseLiveActivity.class).setup().get();
	}

	@Test
	public void firstLessonIsTheCardAndMovesToTheEndOfTheList() {
		MyCourseLiveActivity activity = open("10001");
		ArrayList<MyClassObject_Details_Live> lives = MyCourseActivity.MyClassObject_Details_LiveList;
		assertEquals(lives.get(0).gettitle(), Wait.text(activity.getWindow().getDecorView(), R.id.mycourselive_name));
		MyCourseLiveAdapter list = activity.mMyCourseLiveAdapter;
		assertEquals(lives.size(), list.getCount());
		// The adapter holds the live list rotated by one: with lessons L0 to Ln-1 it holds L1 to
		// Ln-1 and then L0.
		assertSame(lives.get(1), list.getItem(0));
		assertSame(lives.get(0), list.getItem(lives.size() - 1));

		activity.findViewById(R.id.mycourselive_downlist_down).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.mycourse_live_layout_down).getVisibility());
	}

	@Test
	public void classroomDialogCopiesThePasswordAndOpensYY() throws Exception {
		MyCourseLiveActivity activity = open("10001");
		activity.findViewById(R.id.mycourse_live_layout_ClassRoom).performClick();
		View dialog = activity.DLclassRoom.getWindow().getDecorView();
		dialog.findViewById(R.id.dialog_myclass_detailes_copypassword).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("5301", clipboard.getText().toString());
		assertEquals("复制密码成功!", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals("com.duowan.mobile", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// With this on, Robolectric throws ActivityNotFoundException for an intent that no
		// activity resolves, and the screen answers that with an offer to download the package.
		shadowOf(app).checkActivities(true);// YY not installed: its download is offered
		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals("您手机中没有安装yy.apk,是否现在下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// the package comes over HTTPS: plain HTTP out of reach, it arrives whole
		shadowOf(app).checkActivities(false);
		Until.unreachable("http", () -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Until.runService();
		});
		assertEquals(327680, new File(MyPath.APKpath_absolute, "yy.apk").length());
	}

	@Test
	public void checkInInsideTheWindowSendsTheRating() throws Exception {
		MyCourseLiveActivity activity = open("10301");
		activity.findViewById(R.id.mycourse_live_layout_checkIn).performClick();
		// The dialog may not exist yet when the click returns, so the test waits until it is set
		// and showing.
		Until.done(() -> activity.DLregister != null && activity.DLregister.isShowing());
		activity.DLregister.findViewById(R.id.mycourselive_dialog_register_in).performClick();
		assertEquals("请选择您的评价!", ShadowToast.getTextOfLatestToast());
		// The first press without a choice only warns; after a rating and a comment it sends
		// lesson 3031 with rating 2 and the comment, as the server's record shows.
		activity.LLveryWell.performClick();
		activity.ETregister.setText("老师讲得很清楚");
		activity.DLregister.findViewById(R.id.mycourselive_dialog_register_in).performClick();
		Until.done(() -> "报到成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[{\"lesson_id\":\"3031\",\"rating\":\"2\",\"comment\":\"老师讲得很清楚\"}]",
				SchoolServer.start(0).data.user("10301").getJSONArray("check_ins").toString());

		// Sending again for the same lesson gets a refusal, and the server's message becomes the
		// toast.
		activity.sendRegister();// a second one: the server's message
		Until.done(() -> "这节课您已经报到过了".equals(ShadowToast.getTextOfLatestToast()));
	}


	private static MyClassObject_Details_Live live(String time, String week) {
		MyClassObject_Details_Live live = new MyClassObject_Details_Live();
		live.setlesson_time(time);
		live.setweek(week);
		return live;
	}

	/** Times of 12 or 8 characters; check-in from 30 minutes before the end to 90 after it. */
	@Test
	public void lessonTimesCheckInWindowAndCountdown() {
		MyCourseActivity.MyClassObject_Details_LiveList = new ArrayList<>();
		MyCourseActivity.MyClassObject_Details_LiveList.add(live("03月15日 20:00", "1"));
		// A 12-character time keeps month and day, shown on the card as 03/15; an 8-character one
		// is shown as given. Week 1 prints 一 on the card, and week 0 prints 周日 in the list.
		MyCourseActivity.MyClassObject_Details_LiveList.add(live("04 19:30", "0"));
		ActivityController<MyCourseLiveActivity> screen = Robolectric.buildActivity(MyCourseLiveActivity.class).setup();
		MyCourseLiveActivity activity = screen.get();
		View card = activity.getWindow().getDecorView();
		assertEquals("03/15 20:00 一", Wait.text(card, R.id.mycourselive_mon, R.id.mycourselive_time, R.id.mycourselive_week));
		View row = activity.mListView.getAdapter().getView(0, null, activity.mListView);
		assertEquals("04 19:30 周日", Wait.text(row, R.id.mycourselive_list_mon, R.id.mycourselive_list_time,
				R.id.mycourselive_list_week));

		// showAlert compares the current time in seconds with end_dateInt: with an end of 100000
		// the window runs from 98200 to 105400, both ends included.
		activity.end_dateInt = 100000;
		// 105401 is one second late, so there is only a toast and no dialog.
		activity.showAlert(100000 + 90 * 60 + 1);
		assertEquals("你已经错过了报到时间哟！", ShadowToast.getTextOfLatestToast());
		assertNull(activity.DLregister);
		activity.showAlert(100000 + 90 * 60);
		assertTrue(activity.DLregister.isShowing());
		// Cleared so that the next call's dialog is seen as a new one.
		activity.DLregister = null;
		activity.showAlert(100000 - 30 * 60);
		assertTrue(activity.DLregister.isShowing());
		activity.DLregister = null;
		// 90061 seconds before the window opens there is no check-in dialog but a countdown: 90061
		// = 86400 + 3600 + 60 + 1, shown as 1天1小时1分1秒.
		activity.showAlert(100000 - 30 * 60 - 90061);
		assertNull(activity.DLregister);
		assertTrue(activity.DLcheckIn.isShowing());
		assertEquals("1天1小时1分1秒", activity.TVregister_time.getText().toString());
		// 3600 seconds shows hours and seconds but drops the zero minutes and the day.
		activity.RemainTime(3600);
		assertEquals("1小时0秒", activity.TVregister_time.getText().toString());
		// Destroying the screen cancels its Timer, and java.util.Timer rejects scheduling on a
		// cancelled timer with IllegalStateException.
		screen.pause().stop().destroy();// the countdown ends with the screen
		assertThrows(IllegalStateException.class, () -> activity.mTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}
}
