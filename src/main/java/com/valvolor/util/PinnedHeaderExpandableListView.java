/*
 * An ExpandableListView that adds no behaviour; its one constructor passes the layout's context
 * and attributes to the parent.
 */
package com.valvolor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 布局中使用的分组列表
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
