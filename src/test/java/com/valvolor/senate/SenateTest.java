/*
 * Drives the leave-request form and its records screen against the local school server. Before
 * each test the form fragment is hosted in a plain FragmentActivity. ask() picks start and end
 * through the date dialog and then the time dialog of each button, types the reason, sends, and
 * returns the toast; records() opens the records screen once its list has an adapter. Each test
 * sets MyDB.publicUid first, since the server keeps requests per user.
 */
package com.valvolor.senate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.util.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SenateTest {

	private View form;

	@Before
	public void openForm() {
		// The port comes from the http.proxyPort property, or 18080 when it is unset.
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Senate_AskTimeActivity fragment = new Senate_AskTimeActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only queues the transaction; idling the main looper runs it, so getView() is no
		// longer null.
		shadowOf(Looper.getMainLooper()).idle();
		form = fragment.getView();
	}

	/** A leave asked by 10001 is kept by the server and comes back in the records with its state. */
	@Test
	public void askedLeaveIsListed() throws Exception {
		MyDB.publicUid = "10001";
		// 5 January 09:00 to 11:00; once it is accepted, the reason field is emptied.
		assertEquals("请假申请已提交", ask(5, 9, 5, 11, "感冒发烧"));
		assertEquals("", ((EditText) form.findViewById(R.id.asktime_reason_edittext)).getText().toString());
		ListView list = records();
		// The new request is expected as the last row.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("开始: 2030-01-05 09:00", text(row, R.id.senate_asktime_record_starttime));
		assertEquals("结束: 2030-01-05 11:00", text(row, R.id.senate_asktime_record_endtime));
		assertEquals("感冒发烧", text(row, R.id.senate_asktime_record_content));
		assertEquals("待审核", text(row, R.id.senate_asktime_record_button));
	}

	/** The server refuses an end before the start; its message is shown. */
	@Test
	public void refusalIsShown() throws Exception {
		MyDB.publicUid = "10002";
		// The end (08:00) is before the start (10:00) on the same day.
		assertEquals("结束时间必须晚于开始时间", ask(6, 10, 6, 8, "家里有事"));
	}

	/** A user without requests (refused ones are not kept) sees an empty list and its notice. */
	@Test
	public void noRequestsShowEmptyList() throws Exception {
		MyDB.publicUid = "10002";
		ListView list = records();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	/** Picks start and end (January 2030, day and hour) and the reason, sends, returns the toast. */
	private String ask(int startDay, int startHour, int endDay, int endHour, String reason)
			throws Exception {
		pick(R.id.asktime_begintime_button, startDay, startHour);
		pick(R.id.asktime_overtime_button, endDay, endHour);
		((EditText) form.findViewById(R.id.asktime_reason_edittext)).setText(reason);
		form.findViewById(R.id.asktime_begintime_getup).performClick();
		// The answer to sending comes later; the first toast of the test is that answer.
		Until.done(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	private void pick(int button, int day, int hour) {
		form.findViewById(button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 0 is January.
		date.updateDate(2030, 0, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date opens the time dialog; idling lets it show before it is fetched as
		// the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled again so the chosen time is applied before the next button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView records() throws Exception {
		Senate_AskTime_recordActivity activity = Robolectric.buildActivity(Senate_AskTime_recordActivity.class)
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.senate_asktime_record_list);
		// The records load in the background, and the adapter is set once they arrive.
		Until.done(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
