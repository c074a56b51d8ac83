/*
 * Fragment for the leave form. It shows begin and end times held in two Calendars, lets the user
 * change each one through a date dialog followed by a time dialog, and submits both times with the
 * reason. Submission runs on a worker thread that calls GetAskTime and posts SENDOVER with the 0,
 * 1 or 2 result in arg1. The handler then re-enables the button, shows a toast, and clears the
 * reason only on success.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 描述：请假 -- 选开始、结束时间, 填原因, 提交到服务器 (valvolorMain 菜单"教务"打开)
 */
public class Senate_AskTimeActivity extends Fragment {

	public String TAG = "Senate_AskTimeActivity";
	public TextView TVbegintime, TVovertime;// 开始、结束时间按钮
	public EditText ETreason;// 请假原因
	public TextView TVgetup;// 提交按钮
	public ProgressBar mProgressBar;
	// Both start at the current minute; the buttons' pickers change them.
	public Calendar mBeginCalendar, mOverCalendar;
	/**
	 * One pattern serves both the on-screen labels and the request, so what the user sees is
	 * exactly what gets sent.
	 */
	public SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public final int SENDOVER = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.senate_asktime_layout, container, false);
		init(view);
		return view;
	}

	public void init(View view) {
		TVbegintime = (TextView) view.findViewById(R.id.asktime_begintime_button);
		TVovertime = (TextView) view.findViewById(R.id.asktime_overtime_button);
		ETreason = (EditText) view.findViewById(R.id.asktime_reason_edittext);
		TVgetup = (TextView) view.findViewById(R.id.asktime_begintime_getup);
		mProgressBar = (ProgressBar) view.findViewById(R.id.asktime_begintime_progressbar);
		mBeginCalendar = Calendar.getInstance();
		// Seconds are zeroed so the begin time matches the minute shown; the end Calendar is a
		// clone, so changing one picker never moves the other.
		mBeginCalendar.set(Calendar.SECOND, 0);
		mOverCalendar = (Calendar) mBeginCalendar.clone();
		showTime();
		MyListener mMyListener = new MyListener();
		TVbegintime.setOnClickListener(mMyListener);
		TVovertime.setOnClickListener(mMyListener);
		TVgetup.setOnClickListener(mMyListener);
	}

	public void showTime() {
		TVbegintime.setText("开始时间  " + mFormat.format(mBeginCalendar.getTime()));
		TVovertime.setText("结束时间  " + mFormat.format(mOverCalendar.getTime()));
	}

	// 先选日期, 再选时间
	public void chooseTime(final Calendar mCalendar) {
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The date is stored at once, before the time dialog opens, and that dialog starts
				// from this Calendar's current hour and minute.
				mCalendar.set(year, month, day);
				new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						mCalendar.set(Calendar.HOUR_OF_DAY, hour);
						mCalendar.set(Calendar.MINUTE, minute);
						showTime();
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	// 提交请假; 时间先后和原因由服务器判断
	public void sendAskTime() {
		// The strings are captured on the main thread before the worker starts, so picker changes
		// made later cannot alter a request already in flight.
		final String start = mFormat.format(mBeginCalendar.getTime());
		final String end = mFormat.format(mOverCalendar.getTime());
		final String reason = ETreason.getText().toString();
		mProgressBar.setVisibility(View.VISIBLE);
		// The button stays disabled until the handler re-enables it, which blocks a second
		// submission while one is pending.
		TVgetup.setEnabled(false);
		new Thread() {
			public void run() {
				// status stays 0 when the connection check fails or any exception occurs, and the
				// handler reports 0 as a network failure.
				int status = 0;
				try {
					if (Json.isConnected(GetAskTime.URL)) {
						status = GetAskTime.sendAskTime(MyDB.publicUid, start, end, reason);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:sendAskTime()");
				}
				mHandler.sendMessage(mHandler.obtainMessage(SENDOVER, status, 0));
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The screen may have been left while the request ran.
			if (msg.what != SENDOVER || getActivity() == null) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			TVgetup.setEnabled(true);
			// 0 means the request never completed; 1 and 2 both show the server's message, but
			// only 2 clears the reason field.
			if (msg.arg1 == 0) {
				MyToast.ShowToast(getActivity(), "提交失败,请检查网络");
				return;
			}
			MyToast.ShowToast(getActivity(), GetAskTime.message);
			if (msg.arg1 == 2) {
				ETreason.setText("");
			}
		}
	};

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.asktime_begintime_button:
				chooseTime(mBeginCalendar);
				break;
			case R.id.asktime_overtime_button:
				chooseTime(mOverCalendar);
				break;
			case R.id.asktime_begintime_getup:
				sendAskTime();
				break;
			}
		}
	}
}
