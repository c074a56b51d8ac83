/*
 * Shows live-lesson rows with date, time, weekday and title. The final position gets its own
 * layout; the class comment says it holds the first lesson moved to the end. Every call inflates a
 * new view instead of reusing convertView, so rows with the two layouts never get mixed up.
 * Parsing of the lesson time depends only on the length of the time string.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.util.UseString;

import java.util.ArrayList;

/**
 * 描述：直播课表的适配器, 最后一条是移到末尾的第一节课
 */
public class MyCourseLiveAdapter extends BaseAdapter {

	public String TAG = "MyCourseLiveAdapter";
	public ArrayList<MyClassObject_Details_Live> mList;
	public LayoutInflater mLayoutInflater;

	public MyCourseLiveAdapter(ArrayList<MyClassObject_Details_Live> mList, Activity mActivity) {
		this.mList = mList;
		mLayoutInflater = LayoutInflater.from(mActivity);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last row is chosen by position, so whatever item ends up last in mList is drawn with
		// the last-row layout.
		if (position == mList.size() - 1) {
			convertView = mLayoutInflater.inflate(R.layout.mycourselive_list_lastone, null);
		} else {
			convertView = mLayoutInflater.inflate(R.layout.mycourselive_list, null);
			// 相邻两行的日期块颜色交替
			View leftView = convertView.findViewById(R.id.mycourselive_list_layout);
			// Even positions use the first colour and odd positions the second, giving alternating
			// date blocks.
			leftView.setBackgroundResource(position % 2 == 0 ? R.color.mycourselive_list_left_background1
					: R.color.mycourselive_list_left_background2);
		}
		TextView TVmon = (TextView) convertView.findViewById(R.id.mycourselive_list_mon);
		TextView TVtime = (TextView) convertView.findViewById(R.id.mycourselive_list_time);
		TextView TVweek = (TextView) convertView.findViewById(R.id.mycourselive_list_week);
		TextView TVname = (TextView) convertView.findViewById(R.id.mycourselive_list_name);
		MyClassObject_Details_Live nowLive = mList.get(position);
		try {
			// 课堂时间 "MM月dd日 HH:mm" (12位) 或 "MM HH:mm" (8位), 与课表顶部的第一节课相同
			String sAllTime = nowLive.getlesson_time();
			// Example: "03月15日 19:30" (12 chars) gives "03/15" from substrings 0-2 and 3-5, and
			// "19:30" from index 7. "03 19:30" (8 chars) gives "03" and "19:30". Any other length
			// leaves the month and time fields as inflated.
			if (sAllTime.length() == 12) {
				TVmon.setText(sAllTime.substring(0, 2) + "/" + sAllTime.substring(3, 5));
				TVtime.setText(sAllTime.substring(7));
			} else if (sAllTime.length() == 8) {
				TVmon.setText(sAllTime.substring(0, 2));
				TVtime.setText(sAllTime.substring(3));
			}
			TVweek.setText("周" + UseString.changeWeek(nowLive.getweek()));
			TVname.setText(nowLive.gettitle());
		} catch (Exception e) {
			Log.e(TAG, "getView");
		}
		return convertView;
	}
}
