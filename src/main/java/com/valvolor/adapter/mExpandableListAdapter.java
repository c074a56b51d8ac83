package com.valvolor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valvolor.video.MyVideoObject;

import java.util.ArrayList;
import java.util.List;

public class mExpandableListAdapter extends BaseExpandableListAdapter {

	public mExpandableListAdapter(Activity mActivity, List<ArrayList<MyVideoObject>> mArrayListList) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public int getGroupCount() {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public Object getGroup(int groupPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public long getGroupId(int groupPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public boolean hasStableIds() {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("[mydownload]");
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		throw new UnsupportedOperationException("[mydownload]");
	}
}
