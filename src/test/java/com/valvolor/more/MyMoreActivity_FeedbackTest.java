/*
 * Checks the feedback chat screen. Text that is typed and sent is trimmed, added to the list as a
 * user row with a timestamp, and the box is cleared. A push whose custom text begins with
 * feedback: is kept as a reply, and it appears when the screen is opened again. Blank input is
 * refused with a toast and adds nothing. Rows are read through the adapter's getView and
 * getItemViewType, where type 1 is the user's text and type 0 is a reply.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyMoreActivity_FeedbackTest {

	/** The user's text is sent and listed (right) with its time; a reply pushed later is listed (left). */
	@Test
	public void textIsSentAndListed() {
		MyMoreActivity_Feedback activity = Robolectric.buildActivity(MyMoreActivity_Feedback.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.more_feedback_list);
		((EditText) activity.findViewById(R.id.more_feedback_edittext)).setText(" 视频下载太慢 ");
		activity.findViewById(R.id.more_feedback_sendButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("视频下载太慢", text(row, R.id.more_feedback_list_text));
		assertTrue(text(row, R.id.more_feedback_list_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// View type 1 is the user's side of the conversation, the right-hand row in the test's
		// description.
		assertEquals(1, list.getAdapter().getItemViewType(0));
		assertEquals("", ((EditText) activity.findViewById(R.id.more_feedback_edittext)).getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		// The reply's text is what follows the feedback: prefix in the custom field, and the
		// extras map is left empty.
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app,
				new UMessage("feedback:已经加快了", new HashMap<String, String>()));
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is built anew so that its list loads again, now with the sent text at
		// position 0 and the reply at position 1.
		activity = Robolectric.buildActivity(MyMoreActivity_Feedback.class).setup().get();
		list = (ListView) activity.findViewById(R.id.more_feedback_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, list.getAdapter().getItemViewType(1));
		assertEquals("已经加快了", text(list.getAdapter().getView(1, null, list), R.id.more_feedback_list_text));
	}

	@Test
	public void emptyTextIsNotSent() {
		MyMoreActivity_Feedback activity = Robolectric.buildActivity(MyMoreActivity_Feedback.class).setup().get();
		((EditText) activity.findViewById(R.id.more_feedback_edittext)).setText("  ");
		activity.findViewById(R.id.more_feedback_sendButton).performClick();
		assertEquals(0, ((ListView) activity.findViewById(R.id.more_feedback_list)).getAdapter().getCount());
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
