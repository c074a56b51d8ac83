package com.valvolor.activity;

import static com.valvolor.message.MyMessageActivityTest.push;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.message.MyMessageActivity;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class valvolorMainMessageTest {

	static int dot(valvolorMain main) {
		return main.findViewById(R.id.valvolor_actionbar_red).getVisibility();
	}

	/** An unread push shows the dot; the message button opens the list, and on return the dot stays gone. */
	@Test
	public void dotGoesOnceMessagesAreOpened() {
		push("{}", "开课通知", "内容");
		valvolorMain main = HomeRun.start(null);
		assertEquals(View.VISIBLE, dot(main));
		main.findViewById(R.id.valvolor_actionbar_news).performClick();
		Robolectric.buildActivity(MyMessageActivity.class, HomeRun.next()).setup();
		main.onPause();
		main.onResume();
		assertEquals(View.GONE, dot(main));
	}

	/** decideMessage: read messages show no dot, an unread one does, 清理消息 empties the table. */
	@Test
	public void decideMessageRules() {
		valvolorMain main = HomeRun.start(null);
		MessageSqliteOpenHelper helper = new MessageSqliteOpenHelper(main);
		push("{}", "旧消息", "内容");
		helper.messageRead();
		main.decideMessage();
		assertEquals(View.GONE, dot(main));
		push("{}", "新消息", "内容");
		main.decideMessage();
		assertEquals(View.VISIBLE, dot(main));
		push("{}", "清理消息", "内容");
		main.decideMessage();
		helper.queryData();
		assertEquals(0, MyDB.dbMessageList.size());
	}
}
