/*
 * A RoundProgressBar with no behaviour of its own; its constructor only forwards the layout's
 * context and attributes.
 */
package com.valvolor.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 暂停时显示的圆环进度条 (颜色等由布局的属性给出)
 */
public class RoundProgressBarPause extends RoundProgressBar {

	public RoundProgressBarPause(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
