/*
 * Shows downloaded videos as groups in an expandable list: one group per inner list, one child per
 * video. Each child shows title and size, a checkbox whose state is written back into the
 * MyVideoObject, and a play button that opens the video by its path. Group and child views are
 * inflated fresh on every call. All row state therefore comes from the data objects rather than
 * from recycled views.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.CheckSD;
import com.valvolor.video.GoToViedeoView;
import com.valvolor.video.MyVideoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载 -- 按分组显示本地视频, 每个视频可勾选, 点击播放
 */
public class mExpandableListAdapter extends BaseExpandableListAdapter {

	public final String TAG = "mExpandableListAdapter";
	public Activity mActivity;
	// 分组列表, 每组至少有一个视频
	public List<ArrayList<MyVideoObject>> mArrayListList;
	public LayoutInflater mLayoutInflater;

	public mExpandableListAdapter(Activity mActivity, List<ArrayList<MyVideoObject>> mArrayListList) {
		this.mActivity = mActivity;
		this.mArrayListList = mArrayListList;
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getGroupCount() {
		return mArrayListList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mArrayListList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayListList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrayListList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds below returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored; every call inflates a new group view.
		View view = mLayoutInflater.inflate(R.layout.expandable_list, null);
		TextView TVname = (TextView) view.findViewById(R.id.ctv);
		ImageView IVopen = (ImageView) view
				.findViewById(R.id.expandable_list_image_up);
		// 组名取自第一个视频
		TVname.setText(mArrayListList.get(groupPosition).get(0).getGroupName());
		// The arrow drawable follows the expanded state passed in by the list on each redraw.
		if (isExpanded) {
			IVopen.setBackgroundResource(R.drawable.course_live_up);
		} else {
			IVopen.setBackgroundResource(R.drawable.course_live_down);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final MyVideoObject mMyVideoObject = mArrayListList.get(groupPosition)
				.get(childPosition);
		// A new child view is inflated each time, so there is never an earlier checkbox listener
		// to clear before setChecked.
		View view = mLayoutInflater.inflate(R.layout.mexpandable_list, null);
		TextView TVname = (TextView) view
				.findViewById(R.id.mexpandable_list_name);
		TextView TVsize = (TextView) view
				.findViewById(R.id.mexpandable_list_size);
		CheckBox CBselect = (CheckBox) view
				.findViewById(R.id.mexpandable_list_checkbox);

		TVname.setText(mMyVideoObject.getTitle());
		TVsize.setText(CheckSD.getFilesSizeString(mMyVideoObject.getSize()));
		// 勾选状态保存在视频对象中, 删除时按它选择
		CBselect.setChecked(mMyVideoObject.getcheckBox());
		CBselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMyVideoObject.setcheckBox(isChecked);
			}
		});
		// 点击播放
		view.findViewById(R.id.mexpandable_list_player).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback uses the video's local path, not its title or position.
						GoToViedeoView.goToViedeoNative(mActivity,
								mMyVideoObject.getPath());
					}
				});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so that the list still delivers child clicks alongside the row's
		// own checkbox and play button.
		return true;
	}
}
