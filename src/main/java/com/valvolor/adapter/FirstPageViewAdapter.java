/*
 * Pages a fixed list of prepared Views for the first-run guide. Each page object is the View
 * itself, added to the container when shown and removed when destroyed. The Activity argument is
 * not kept.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 第一次启动的引导页: 每页一个 View
 */
public class FirstPageViewAdapter extends PagerAdapter {

	public List<View> mViewList;

	public FirstPageViewAdapter(List<View> mViewList, Activity mActivity) {
		this.mViewList = mViewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the View itself as the page key, so an identity comparison is
		// enough here.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mView = mViewList.get(position);
		container.addView(mView);
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
