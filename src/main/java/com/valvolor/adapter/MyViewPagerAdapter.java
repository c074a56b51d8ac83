package com.valvolor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

	public MyViewPagerAdapter(List<ImageView> mImageList, Activity mActivity) {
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
