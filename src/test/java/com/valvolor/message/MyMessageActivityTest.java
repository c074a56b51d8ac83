/*
 * Checks the message inbox path. A push goes through the Umeng PushAgent message handler into the
 * message table, and MessageSqliteOpenHelper.queryData reads that table into MyDB.dbMessageList.
 * MyMessageActivity's list then shows the message, and opening the list marks it read. The second
 * test covers an empty inbox, where the none view shows and the list is hidden.
 */
package com.valvolor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.MyDB;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	/**
	 * Builds a UMessage from the custom text, with title and content in its extras, and hands it
	 * to the app's registered message handler. It then idles the main looper so that any work the
	 * handler posted there runs before the caller asserts.
	 */
	public static void push(String custom, String title, String content) {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("title", title);
		extra.put("content", content);
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app,
				new UMessage(custom, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pushed message is stored unread, listed with title, time and text, and read once the list is opened. */
	@Test
	public void pushedMessageIsListedAndMarkedRead() {
		push("{}", "开课通知", "日语N2班今晚八点开课");
		// This custom text starts with feedback:, and the list size of 1 afterwards shows that
		// such pushes are kept out of the message table.
		push("feedback:收到", "反馈", "不入消息表");
		MessageSqliteOpenHelper helper = new MessageSqliteOpenHelper(RuntimeEnvironment.getApplication());
		helper.queryData();
		// queryData refills the static MyDB.dbMessageList that the count and status are read from;
		// an unread message has the string status "false".
		assertEquals(1, MyDB.dbMessageList.size());
		assertEquals("false", MyDB.dbMessageList.get(0).getstatus());

		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.message_layout_zaodao_list);
		// Calling getView with a null convertView makes the adapter inflate a new row, so the
		// row's fields can be checked without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("开课通知", text(row, R.id.message_layout_zaodao_list_title));
		assertEquals("日语N2班今晚八点开课", text(row, R.id.message_layout_zaodao_list_abstract));
		assertTrue(text(row, R.id.message_layout_zaodao_list_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(View.GONE, activity.findViewById(R.id.message_layout_none).getVisibility());

		// Querying again after the activity was opened shows that the same row's status has turned
		// to "true".
		helper.queryData();
		assertEquals("true", MyDB.dbMessageList.get(0).getstatus());
	}

	@Test
	public void emptyListShowsNone() {
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message_layout_none).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.message_layout_zaodao_list).getVisibility());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
