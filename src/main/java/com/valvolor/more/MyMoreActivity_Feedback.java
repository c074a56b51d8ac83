/*
 * Shows the feedback conversation from FeedbackAgent and lets the user send new text. mList holds
 * the conversation taken from the agent and is replaced after each send. FeedbackAdapter reads
 * mList directly and picks a left or right row layout by who wrote each entry. The list is
 * scrolled to the last entry on open and after sending.
 */
package com.valvolor.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.FeedbackAgent.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 意见反馈: 用户的反馈(右边)和收到的回复(左边)
 */
public class MyMoreActivity_Feedback extends Activity {
	public ListView LVfeedback;
	public EditText ETcontent;
	public Button BTsend;
	public ImageButton IBback;
	public TextView TVtitle;

	private FeedbackAgent mAgent;
	private List<Reply> mList;
	private FeedbackAdapter mAdapter;

	public final String TAG = "MyMoreActivity_Feedback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_fifth, this);
		IBback = (ImageButton) findViewById(R.id.actionbar_fifth_left);
		IBback.setOnClickListener(new myListener());
		TVtitle = (TextView) findViewById(R.id.actionbar_fifth_title);
		TVtitle.setText("意见反馈");
		LVfeedback = (ListView) findViewById(R.id.more_feedback_list);
		ETcontent = (EditText) findViewById(R.id.more_feedback_edittext);
		BTsend = (Button) findViewById(R.id.more_feedback_sendButton);
		BTsend.setOnClickListener(new myListener());

		mAgent = new FeedbackAgent(this);
		// mList must be set before the adapter is created, since every adapter method reads it.
		mList = mAgent.getConversation();
		mAdapter = new FeedbackAdapter();
		LVfeedback.setAdapter(mAdapter);
		// Scrolls to the newest entry, which is last in the list.
		LVfeedback.setSelection(mList.size() - 1);
	}

	class myListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.actionbar_fifth_left:
				comeBack();
				break;
			case R.id.more_feedback_sendButton:
				sendFeedback();
				break;
			}
		}
	}

	// 发送反馈, 空的不发送
	public void sendFeedback() {
		// trim makes whitespace-only input count as empty.
		String content = ETcontent.getText().toString().trim();
		if (content.equals("")) {
			MyToast.ShowToast(this, "请输入反馈内容");
			return;
		}
		mAgent.sendText(content);
		ETcontent.setText("");
		// mList is replaced with the agent's conversation after sendText, and notifyDataSetChanged
		// redraws the list from it.
		mList = mAgent.getConversation();
		mAdapter.notifyDataSetChanged();
		LVfeedback.setSelection(mList.size() - 1);
	}

	class FeedbackAdapter extends BaseAdapter {
		/**
		 * One formatter per adapter turns reply.time, in epoch milliseconds, into year-month-day
		 * hour:minute text.
		 */
		private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row types keep recycling apart, so a convertView always has the layout for its
			// entry's side.
			return 2;
		}

		// 0 回复(左边), 1 用户的反馈(右边)
		@Override
		public int getItemViewType(int position) {
			return mList.get(position).fromUser ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = mList.get(position);
			if (convertView == null) {
				// The layout is chosen only when a row is first inflated; a recycled row already
				// matches because getItemViewType separates the two kinds.
				convertView = getLayoutInflater().inflate(reply.fromUser
						? R.layout.more_feedback_list_right : R.layout.more_feedback_list_left,
						parent, false);
			}
			((TextView) convertView.findViewById(R.id.more_feedback_list_text)).setText(reply.text);
			((TextView) convertView.findViewById(R.id.more_feedback_list_time))
					.setText(mFormat.format(new Date(reply.time)));
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key and the action bar button share comeBack.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyMoreActivity_Feedback.this);
	}
}
