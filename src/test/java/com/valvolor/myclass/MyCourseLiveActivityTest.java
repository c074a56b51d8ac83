package com.valvolor.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.json.Json;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseLiveActivityTest {

	private SchoolServer server;
	private Application app;

	@Before
	public void setUp() {
		server = SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = RuntimeEnvironment.getApplication();
	}

	/** The live list as the course page fetches it for its live button. */
	private MyCourseLiveActivity open(String uid) {
		MyClassObject course = Wait.openClass(uid, 0);
		assertTrue(Json.isConnected());
		MyCourseActivity.MyClassObject_Details_LiveList = new GetClassDetailsCotent(course.Getclass_id(), uid)
				.getMyclassDetailsString_Live_Data();
		return Robolectric.buildActivity(MyCourseLiveActivity.class).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLessonIsTheCardAndMovesToTheEndOfTheList() {
		MyCourseLiveActivity activity = open("10001");
		ArrayList<MyClassObject_Details_Live> lives = MyCourseActivity.MyClassObject_Details_LiveList;
		View card = activity.getWindow().getDecorView();
		String date = lives.get(0).getlesson_date();// yyyy-MM-dd HH:mm
		assertEquals(lives.get(0).gettitle(), text(card, R.id.mycourselive_name));
		assertEquals(date.substring(5, 7) + "/" + date.substring(8, 10), text(card, R.id.mycourselive_mon));
		assertEquals(date.substring(11), text(card, R.id.mycourselive_time));
		ListAdapter list = activity.mListView.getAdapter();
		assertEquals(lives.size(), list.getCount());
		assertSame(lives.get(1), list.getItem(0));
		assertSame(lives.get(0), list.getItem(lives.size() - 1));
		View row = list.getView(0, null, activity.mListView);
		assertEquals(lives.get(1).gettitle(), text(row, R.id.mycourselive_list_name));

		activity.findViewById(R.id.mycourselive_downlist_down).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.mycourse_live_layout_down).getVisibility());
	}

	@Test
	public void classroomDialogCopiesThePasswordAndOpensYY() {
		MyCourseLiveActivity activity = open("10001");
		activity.findViewById(R.id.mycourse_live_layout_ClassRoom).performClick();
		View dialog = activity.DLclassRoom.getWindow().getDecorView();
		assertEquals("N5直播教室", text(dialog, R.id.dialog_myclass_detailes_romename));
		dialog.findViewById(R.id.dialog_myclass_detailes_copypassword).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("5301", clipboard.getText().toString());
		assertEquals("复制密码成功!", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals("com.duowan.mobile", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		shadowOf(app).checkActivities(true);// YY not installed: its download is offered
		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals("您手机中没有安装yy.apk,是否现在下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void checkInBeforeTheWindowCountsDown() throws Exception {
		MyCourseLiveActivity activity = open("10001");
		activity.findViewById(R.id.mycourse_live_layout_checkIn).performClick();
		Wait.until(() -> activity.DLcheckIn != null && activity.DLcheckIn.isShowing());
		assertTrue(activity.TVregister_time.getText().toString().matches("\\d+分\\d+秒"));
		assertNull(activity.DLregister);
	}

	@Test
	public void checkInInsideTheWindowSendsTheRating() throws Exception {
		MyCourseLiveActivity activity = open("10301");
		activity.findViewById(R.id.mycourse_live_layout_checkIn).performClick();
		Wait.until(() -> activity.DLregister != null && activity.DLregister.isShowing());
		activity.DLregister.findViewById(R.id.mycourselive_dialog_register_in).performClick();
		assertEquals("请选择您的评价!", ShadowToast.getTextOfLatestToast());
		activity.LLveryWell.performClick();
		activity.ETregister.setText("老师讲得很清楚");
		activity.DLregister.findViewById(R.id.mycourselive_dialog_register_in).performClick();
		Wait.until(() -> "报到成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject checkIn = server.data.user("10301").getJSONArray("check_ins").getJSONObject(0);
		assertEquals("3031", checkIn.getString("lesson_id"));
		assertEquals("2", checkIn.getString("rating"));
		assertEquals("老师讲得很清楚", checkIn.getString("comment"));

		activity.sendRegister();// the server refuses a second check-in with its message
		Wait.until(() -> "这节课您已经报到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MyClassObject_Details_Live live(String time, String week) {
		MyClassObject_Details_Live live = new MyClassObject_Details_Live();
		live.setlesson_time(time);
		live.setweek(week);
		return live;
	}

	@Test
	public void lessonTimesOfTwelveOrEightCharactersAreSplit() {
		MyCourseActivity.MyClassObject_Details_LiveList = new ArrayList<MyClassObject_Details_Live>();
		MyCourseActivity.MyClassObject_Details_LiveList.add(live("03月15日 20:00", "1"));
		MyCourseActivity.MyClassObject_Details_LiveList.add(live("04 19:30", "0"));
		MyCourseLiveActivity activity = Robolectric.buildActivity(MyCourseLiveActivity.class).setup().get();
		assertEquals("03/15", text(activity.getWindow().getDecorView(), R.id.mycourselive_mon));
		assertEquals("20:00", text(activity.getWindow().getDecorView(), R.id.mycourselive_time));
		assertEquals("一", text(activity.getWindow().getDecorView(), R.id.mycourselive_week));
		View row = activity.mListView.getAdapter().getView(0, null, activity.mListView);
		assertEquals("04", text(row, R.id.mycourselive_list_mon));
		assertEquals("19:30", text(row, R.id.mycourselive_list_time));
		assertEquals("周日", text(row, R.id.mycourselive_list_week));
	}

	/** Check-in is open from 30 minutes before the lesson's end to 90 minutes after it. */
	@Test
	public void checkInWindowEdgesAndCountdownText() {
		MyCourseActivity.MyClassObject_Details_LiveList = new ArrayList<MyClassObject_Details_Live>();
		MyCourseActivity.MyClassObject_Details_LiveList.add(live("", ""));
		MyCourseLiveActivity activity = Robolectric.buildActivity(MyCourseLiveActivity.class).setup().get();
		activity.end_dateInt = 100000;
		activity.showAlert(100000 + 90 * 60 + 1);
		assertEquals("你已经错过了报到时间哟！", ShadowToast.getTextOfLatestToast());
		assertNull(activity.DLregister);
		activity.showAlert(100000 + 90 * 60);
		assertTrue(activity.DLregister.isShowing());
		activity.DLregister = null;
		activity.showAlert(100000 - 30 * 60);
		assertTrue(activity.DLregister.isShowing());
		activity.DLregister = null;
		activity.showAlert(100000 - 30 * 60 - 90061);
		assertNull(activity.DLregister);
		assertTrue(activity.DLcheckIn.isShowing());
		assertEquals("1天1小时1分1秒", activity.TVregister_time.getText().toString());
		activity.RemainTime(3600);
		assertEquals("1小时0秒", activity.TVregister_time.getText().toString());
	}
}
