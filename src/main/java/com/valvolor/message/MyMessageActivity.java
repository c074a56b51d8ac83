/*
 * Shows stored push messages in a list. onCreate loads them into the shared MyDB.dbMessageList and
 * shows either the list or an empty-state text, then calls messageRead to mark them read.
 * MessageAdapter renders that list directly, reusing row views. The back button and back key both
 * close the screen with a transition.
 */
package com.valvolor.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息列表: 显示收到的推送消息, 打开后全部标为已读
 */
public class MyMessageActivity extends Activity {
	public ListView LVmessage;
	public TextView TVnone, TVtitle;
	public ImageButton IBback;

	public final String TAG = "MyMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_fifth, this);
		IBback = (ImageButton) findViewById(R.id.actionbar_fifth_left);
		IBback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comeBack();
			}
		});
		TVtitle = (TextView) findViewById(R.id.actionbar_fifth_title);
		TVtitle.setText("消息");
		LVmessage = (ListView) findViewById(R.id.message_layout_zaodao_list);
		TVnone = (TextView) findViewById(R.id.message_layout_none);

		MessageSqliteOpenHelper mMessageSqliteOpenHelper = new MessageSqliteOpenHelper(this);
		// The messages are then read from MyDB.dbMessageList; the return value of queryData is not
		// used.
		mMessageSqliteOpenHelper.queryData();
		if (MyDB.dbMessageList.size() > 0) {
			LVmessage.setAdapter(new MessageAdapter(MyDB.dbMessageList));
			TVnone.setVisibility(View.GONE);
		} else {
			LVmessage.setVisibility(View.GONE);
			TVnone.setVisibility(View.VISIBLE);
		}
		// 打开消息列表即为已读
		mMessageSqliteOpenHelper.messageRead();
	}

	/**
	 * Keeps a reference to the list it is given, so changes to that list show only after a
	 * data-set notification.
	 */
	class MessageAdapter extends BaseAdapter {
		private ArrayList<MessageObject> mList;

		public MessageAdapter(ArrayList<MessageObject> mList) {
			this.mList = mList;
		}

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
			// The row position doubles as the id, so ids do not stay with a message if the list
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; its three texts are all overwritten below, so none
			// of the earlier message's content remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.message_layout_zaodao_list, parent, false);
			}
			MessageObject message = mList.get(position);
			((TextView) convertView.findViewById(R.id.message_layout_zaodao_list_title))
					.setText(message.gettitle());
			((TextView) convertView.findViewById(R.id.message_layout_zaodao_list_time))
					.setText(message.gettime());
			((TextView) convertView.findViewById(R.id.message_layout_zaodao_list_abstract))
					.setText(message.getcontent());
			return convertView;
		}
	}

	@Override
	public void onResume() {
		// Analytics page tracking starts here and ends in onPause under the same TAG.
		super.onResume();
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
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the screen, then applies the exit transition.
	 */
	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyMessageActivity.this);
	}
}
