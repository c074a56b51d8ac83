/*
 * Pages a fixed list of banner ImageViews. A tap on page i opens WebActivity with the address at
 * HomeActivity.sURL[i]. The address is passed through the static MyDB.WebUrl instead of the
 * Intent. Image i must therefore line up with sURL[i].
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolor.activity.HomeActivity;
import com.valvolor.activity.WebActivity;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;

import java.util.List;

/**
 * 广告栏: 每页一张图片, 点击第 i 页打开 HomeActivity.sURL[i]
 */
public class MyViewPagerAdapter extends PagerAdapter {

	public List<ImageView> mImageList;
	public Activity mActivity;

	public MyViewPagerAdapter(List<ImageView> mImageList, Activity mActivity) {
		this.mImageList = mImageList;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView mImageView = mImageList.get(position);
		// The listener captures position, and it is reattached every time the page is instantiated
		// again.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebActivity 创建时读取 MyDB.WebUrl
				MyDB.WebUrl = HomeActivity.sURL[position];
				Intent intent = new Intent(mActivity, WebActivity.class);
				mActivity.startActivity(intent);
				MyTransition.ComeIn(mActivity);
			}
		});
		container.addView(mImageView);
		return mImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
