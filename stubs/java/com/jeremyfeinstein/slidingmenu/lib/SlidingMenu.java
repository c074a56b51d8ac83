// Stand-in for the sliding menu library's menu: a small replacement. It is the root of the
// activity's window, holding the content view and, over it, the menu (behind) view, which stays
// hidden until shown. Dragging, the shadow and the fade are not drawn: the menu is opened and
// closed by toggle() and showContent().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	private View mContent;
	private final FrameLayout mBehind;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		// Taps on the shown menu do not fall through to the content under it.
		mBehind.setClickable(true);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** The view above: the activity's content, placed under the menu. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, 0);
	}

	/** The view behind: the menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/** Swiping does not open the menu here, in any touch mode. */
	public void setTouchModeAbove(int mode) {
	}

	/** No shadow is drawn. */
	public void setShadowWidthRes(int resId) {
	}

	/** The shown menu leaves this width of the content uncovered on its right. */
	public void setBehindOffsetRes(int resId) {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.rightMargin = getResources().getDimensionPixelSize(resId);
		mBehind.setLayoutParams(params);
	}

	/** No fade is drawn. */
	public void setFadeDegree(float degree) {
	}

	/** Hides the menu. */
	public void showContent() {
		mBehind.setVisibility(View.GONE);
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggle() {
		mBehind.setVisibility(mBehind.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}
}
