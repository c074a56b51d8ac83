/*
 * Fills the home page's trial-class list and loads each row's course image on a background thread.
 * Loaded bitmaps go into the static sImgBitmap array, indexed by row position. That array is
 * shared with the trial-class screen and replaced whenever a new adapter is built. getView shows a
 * cached bitmap at once, or clears the image and calls getBitMap. getBitMap downloads the image,
 * stores it in the array and posts back to the UI thread. It only sets the image if the ImageView
 * is still tagged with the same position.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.OpenClassObject;
import com.valvolor.download.DownloadImage;

import java.util.ArrayList;

/**
 * 首页的体验课列表 (未登录时显示)
 */
public class HomeOpenClassAdapter extends BaseAdapter {

	String TAG = "HomeOpenClassAdapter";

	/** 各行的课程图片, 体验课界面也用 */
	public static Bitmap[] sImgBitmap;

	public ArrayList<OpenClassObject> mOpenClassObjectList;
	public LayoutInflater mLayoutInflater;
	public Activity mActivity;
	public DownloadImage mDownloadImage;

	public HomeOpenClassAdapter(ArrayList<OpenClassObject> mOpenClassObjectList, Activity mActivity) {
		this.mOpenClassObjectList = mOpenClassObjectList;
		this.mActivity = mActivity;
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		mDownloadImage = new DownloadImage(mActivity);
		// One slot per row, sized from the list at construction. Every reader of sImgBitmap sees
		// the array of the most recently built adapter.
		sImgBitmap = new Bitmap[mOpenClassObjectList.size()];
	}

	@Override
	public int getCount() {
		return mOpenClassObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOpenClassObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView title;
		private TextView teacher;
		private TextView TVclassNum;
		private ImageView IVimg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Rows are recycled through the view holder stored as the view's tag, so findViewById runs
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.main_openclass_list, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.main_list_open_name);
			mViewHolder.teacher = (TextView) convertView.findViewById(R.id.main_list_open_teacher);
			mViewHolder.TVclassNum = (TextView) convertView.findViewById(R.id.main_list_open_textNumber);
			mViewHolder.IVimg = (ImageView) convertView.findViewById(R.id.main_list_open_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		OpenClassObject mOpenClassObject = mOpenClassObjectList.get(position);
		mViewHolder.title.setText(mOpenClassObject.gettitle());
		mViewHolder.teacher.setText(mOpenClassObject.getteacher());
		mViewHolder.TVclassNum.setText("共" + mOpenClassObject.getclassNum() + "课");
		// 图片已下载过的直接显示
		mViewHolder.IVimg.setTag(position);
		if (sImgBitmap[position] != null) {
			setImage(mViewHolder.IVimg, sImgBitmap[position]);
		} else {
			// Clearing the background stops a recycled row from showing the previous row's picture
			// while its own image loads.
			mViewHolder.IVimg.setBackgroundResource(0);
			getBitMap(mOpenClassObject.getimg(), position, mViewHolder.IVimg);
		}
		return convertView;
	}

	public Handler mHandler = new Handler();

	@SuppressWarnings("deprecation")
	public void setImage(ImageView nowImageView, Bitmap nowBitmap) {
		nowImageView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), nowBitmap));
	}

	/** 在外面开启一个线程拿图片 */
	public void getBitMap(final String sUrl, final int nowInt, final ImageView mImageView) {
		// The array is captured now, so a download that finishes after a newer adapter has
		// replaced sImgBitmap fills the old array.
		final Bitmap[] nowImgBitmap = sImgBitmap;
		new Thread() {
			public void run() {
				final Bitmap mBitmap = mDownloadImage.getBitmap(sUrl);
				// On a failed load the slot stays null, so the next getView for this row starts
				// another attempt.
				if (mBitmap == null) {
					Log.e(TAG, "getBitMap");
					return;
				}
				nowImgBitmap[nowInt] = mBitmap;
				// mHandler is built during construction, normally on the UI thread, so this
				// Runnable runs there and may touch the ImageView.
				mHandler.post(new Runnable() {
					public void run() {
						// 行被复用到别的位置时不再设置
						if (Integer.valueOf(nowInt).equals(mImageView.getTag())) {
							setImage(mImageView, mBitmap);
						}
					}
				});
			}
		}.start();
	}
}
