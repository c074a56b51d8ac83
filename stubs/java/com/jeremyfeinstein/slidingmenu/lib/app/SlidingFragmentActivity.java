// Stand-in for the sliding menu library's fragment activity: a small replacement. Its window
// holds a SlidingMenu with the layout given to setContentView and the menu layout given to
// setBehindContentView (called in either order), so findViewById finds the views of both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	/** The menu; made and put in the window on first use. */
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		SlidingMenu menu = getSlidingMenu();
		menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
	}

	public void setBehindContentView(int layoutResID) {
		SlidingMenu menu = getSlidingMenu();
		menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggle() {
		getSlidingMenu().toggle();
	}
}
