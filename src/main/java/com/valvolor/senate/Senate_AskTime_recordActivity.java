/*
 * Activity listing the user's leave records. onCreate installs the title bar and finds the views;
 * a worker thread then fetches the records through GetAskTime and signals the handler with SETLIST
 * or GETFAIL. mRecordList is the hand-off between the two threads: the worker writes it, and
 * setList binds it to a SimpleAdapter keyed by start, end, reason and state, the keys GetAskTime
 * fills. Back, by button or key, finishes the screen with the leaving animation.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：请假记录 -- 列出用户的请假申请(开始、结束、原因、状态) (请假界面标题栏按钮打开)
 */
public class Senate_AskTime_recordActivity extends Activity {

	public String TAG = "Senate_AskTime_recordActivity";
	public ListView LVrecord;
	public ProgressBar mProgressBar;
	public TextView TVnothing;// 没有记录时显示
	/**
	 * This stays null when the connection check fails or the fetch fails, and that null is how the
	 * worker decides to send GETFAIL.
	 */
	public ArrayList<HashMap<String, String>> mRecordList = null;
	public final int SETLIST = 1;
	public final int GETFAIL = 2;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setList();
				break;
			case GETFAIL:
				// On failure only the spinner is hidden; the list and the empty view are left
				// untouched.
				mProgressBar.setVisibility(View.GONE);
				MyToast.ShowToast(Senate_AskTime_recordActivity.this, "获取数据失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senate_asktime_record_layout);
		// The title bar must be installed before init, because init looks up the back button and
		// the title inside it.
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all, this);
		init();
		getJsonContent();
	}

	public void init() {
		ImageButton IBback = (ImageButton) findViewById(R.id.actionbar_left);
		IBback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comeBack();
			}
		});
		((TextView) findViewById(R.id.actionbar_title)).setText("请假记录");
		LVrecord = (ListView) findViewById(R.id.senate_asktime_record_list);
		mProgressBar = (ProgressBar) findViewById(R.id.senate_asktime_record_progressBar);
		TVnothing = (TextView) findViewById(R.id.senate_asktime_record_text);
	}

	// 获取数据
	public void getJsonContent() {
		new Thread() {
			public void run() {
				try {
					if (Json.isConnected(GetAskTime.URL)) {
						mRecordList = GetAskTime.getAskTimeRecord(MyDB.publicUid);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getJsonContent()");
				}
				// An empty but successful result still sends SETLIST, so the empty notice shows
				// instead of the failure toast.
				mHandler.sendEmptyMessage(mRecordList != null ? SETLIST : GETFAIL);
			};
		}.start();
	}

	// 绑定数据; 没有记录时列表为空, 显示提示
	public void setList() {
		mProgressBar.setVisibility(View.GONE);
		// With zero records the ListView hides itself and shows TVnothing in its place.
		LVrecord.setEmptyView(TVnothing);
		LVrecord.setAdapter(new SimpleAdapter(this, mRecordList,
				R.layout.senate_asktime_record_layout_list,
				new String[] { "start", "end", "reason", "state" },
				new int[] { R.id.senate_asktime_record_starttime,
						R.id.senate_asktime_record_endtime,
						R.id.senate_asktime_record_content,
						R.id.senate_asktime_record_button }));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(Senate_AskTime_recordActivity.this);
	}
}
