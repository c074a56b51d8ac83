package com.valvolor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class FirstPageViewAdapter extends PagerAdapter {

	public FirstPageViewAdapter(List<View> mViewList, Activity mActivity) {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		throw new UnsupportedOperationException("[home]");
	}
}
