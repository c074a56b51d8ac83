package com.valvolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvolor.activity.OpenClassObject;

import java.util.ArrayList;

public class HomeOpenClassAdapter extends BaseAdapter {

	public static Bitmap[] sImgBitmap;

	public HomeOpenClassAdapter(ArrayList<OpenClassObject> mOpenClassObjectList, Activity mActivity) {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("[home]");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("[home]");
	}
}
