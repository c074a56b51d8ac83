/*
 * Lists the course stages held in MyCourseActivity's static stage list for a selection dialog. It
 * shows each stage's review name and marks the row whose position equals
 * MyCourseDownloadActivity.DLINT as selected. Both values are read again on every getView, so a
 * change to DLINT shows after the list is redrawn.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.myclass.MyCourseDownloadActivity;

/**
 * 描述：选择课程阶段的对话框列表, 选中的阶段 (MyCourseDownloadActivity.DLINT) 打勾
 */
public class MyCourseDownload_DialogAdapter extends BaseAdapter {

	public LayoutInflater mLayoutInflater;

	public MyCourseDownload_DialogAdapter(Activity mActivity) {
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// The count comes straight from another screen's static list. That list has to be filled
		// before this adapter is shown and must not shrink while it is visible.
		return MyCourseActivity.MyClassObject_StageDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return MyCourseActivity.MyClassObject_StageDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; its name and check icon are always set below, so no
			// old state remains.
			convertView = mLayoutInflater.inflate(R.layout.mycoursedownload_dialog_list, null);
		}
		TextView TVname = (TextView) convertView.findViewById(R.id.mycoursedownload_dialog_list_name);
		ImageView IVstatus = (ImageView) convertView.findViewById(R.id.mycoursedownload_dialog_list_status);
		TVname.setText(MyCourseActivity.MyClassObject_StageDataList.get(position).getreview_name());
		// Only the stage at position DLINT shows the selected drawable; every other row shows the
		// unselected one.
		IVstatus.setBackgroundResource(position == MyCourseDownloadActivity.DLINT ? R.drawable.selector
				: R.drawable.unselected);
		return convertView;
	}
}
