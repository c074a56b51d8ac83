package com.valvolor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MyCourseDownload_DialogAdapter extends BaseAdapter {

	public MyCourseDownload_DialogAdapter(Activity mActivity) {
		throw new UnsupportedOperationException("[course]");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("[course]");
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("[course]");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("[course]");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("[course]");
	}
}
