/*
 * Robolectric tests of the home screen. HomeRun.start takes a user id, or null for a guest, and
 * HomeRun.home returns the HomeActivity shown. Until.done polls the main looper until data from
 * the test server has filled the views. The tests cover open classes, a user's class rows and
 * classroom dialog, the IntOpenclass retry counter, the offline view, and the banner opening
 * WebActivity. Tests that edit the server's JSON put the original back in a finally block.
 */
package com.valvolor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.adapter.HomeClassAdapter;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.experience.ExperienceActivity_typeA;
import com.valvolor.experience.ExperienceActivity_typeB;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.util.MyDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Casts the found view to TextView, so the id must name a TextView inside view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void guestSeesOpenClasses() throws Exception {
		HomeActivity home = HomeRun.home(HomeRun.start(null));
		ListView list = home.LVHomeClass;
		// Also waits until the adapter has filled both static image slots, so the rows are
		// complete.
		Until.done(() -> list.getAdapter() != null && HomeOpenClassAdapter.sImgBitmap[0] != null
				&& HomeOpenClassAdapter.sImgBitmap[1] != null);
		assertEquals("您还没有课程.", text(home.mLI, R.id.valvolor_textview));
		// Builds the row at position 1 with no convertView, using the list as parent.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("日常会话体验课", text(row, R.id.main_list_open_name));
		assertEquals("铃木老师", text(row, R.id.main_list_open_teacher));
		assertEquals("共3课", text(row, R.id.main_list_open_textNumber));
		// The same row view clicked at positions 0 and 1 opens different activities, so the target
		// depends on the position passed.
		list.performItemClick(row, 0, 0);
		HomeRun.opened(ExperienceActivity_typeA.class);
		list.performItemClick(row, 1, 0);
		HomeRun.opened(ExperienceActivity_typeB.class);
	}

	@Test
	public void userSeesTheirClasses() throws Exception {
		ListView list = HomeRun.home(HomeRun.start("10001")).LVHomeClass;
		// A user's list is set straight to HomeClassAdapter, with no header wrapper.
		Until.done(() -> list.getAdapter() instanceof HomeClassAdapter);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("日语N5直播班", text(row, R.id.main_list_name));
		assertEquals("5", text(row, R.id.main_list_textNumber));
		// The row's secondary progress shows 40 for this class.
		assertEquals(40, ((ProgressBar) row.findViewById(R.id.main_list_progressBar)).getSecondaryProgress());
		assertEquals("今天: 第3课 自我介绍", text(row, R.id.main_list_text_time));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("近期: 第2课 在餐厅", text(row, R.id.main_list_text_time));
		// Position 1 opens MyCourseActivity and leaves that row's class in MyDB.mMyClassObject,
		// class id 302.
		list.performItemClick(row, 1, 0);
		HomeRun.opened(MyCourseActivity.class);
		assertEquals("302", MyDB.mMyClassObject.Getclass_id());
	}

	@Test
	public void classroomDialogCopiesThePasswordAndOpensYY() throws Exception {
		ListView list = HomeRun.home(HomeRun.start("10001")).LVHomeClass;
		Until.done(() -> list.getAdapter() instanceof HomeClassAdapter);
		// The first row's classroom button opens the details dialog, found as the latest dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.main_list_text_toclass).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(((MyClassObject) list.getAdapter().getItem(0)).Getlesson_start(),
				text(dialog, R.id.dialog_myclass_detailes_time));
		assertEquals("80121", text(dialog, R.id.dialog_myclass_detailes_yy));
		assertEquals("N5直播教室", text(dialog, R.id.dialog_myclass_detailes_romename));
		dialog.findViewById(R.id.dialog_myclass_detailes_copypassword).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The copy button puts the classroom password 5301 on the clipboard.
		assertEquals("5301", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// With activity checking on, the unresolved target app makes the first click show the
		// download prompt.
		shadowOf(app).checkActivities(true);
		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals("您手机中没有安装yy.apk,是否现在下载",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ComponentName yy = ComponentName.unflattenFromString("com.duowan.mobile/.activity.SplashActivity");
		// Once the component is registered, the same button starts it directly.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(yy);
		dialog.findViewById(R.id.dialog_dialog_myclass_detailes_in).performClick();
		assertEquals(yy, HomeRun.next().getComponent());
	}

	/** A failing class list is asked again IntOpenclass times, then open classes show. */
	@Test
	public void classListFallsBackToOpenClasses() throws Exception {
		// The counter ends at 0 for 99999 but stays at 3 for 10002, so the two users reach open
		// classes in different ways.
		for (String uid : new String[] { "99999", "10002" }) {
			HomeActivity home = HomeRun.home(HomeRun.start(uid));
			Until.done(() -> home.LVHomeClass.getAdapter() != null);
			// The open-class adapter arrives wrapped in a HeaderViewListAdapter, so the wrapped
			// adapter is checked.
			assertTrue(((HeaderViewListAdapter) home.LVHomeClass.getAdapter())
					.getWrappedAdapter() instanceof HomeOpenClassAdapter);
			assertEquals(uid.equals("99999") ? 0 : 3, home.IntOpenclass);
		}
	}

	/** With no banner to be had, the banner is asked again IntOpenclass times; the user's classes stay listed. */
	@Test
	public void noBannerKeepsTheUsersClasses() throws Exception {
		JSONObject root = HomeRun.server().data.root;
		JSONArray banners = root.getJSONArray("banners");
		root.put("banners", new JSONArray().put(new JSONObject().put("img", "x")));// the server fails on it
		try {
			HomeActivity home = HomeRun.home(HomeRun.start("10001"));
			// Waits until the retries are used up, then idles once more for anything they posted.
			Until.done(() -> home.IntOpenclass == 0);
			shadowOf(Looper.getMainLooper()).idle();
			// No header wrapper here: the class list stayed in place despite the banner failure.
			assertTrue(home.LVHomeClass.getAdapter() instanceof HomeClassAdapter);
		} finally {
			root.put("banners", banners);
		}
	}

	/** Open classes never to be had: after IntOpenclass tries, the offline view with its retry. */
	@Test
	public void noOpenClassesShowsTheOfflineView() throws Exception {
		JSONObject root = HomeRun.server().data.root;
		JSONArray openClasses = root.getJSONArray("open_classes");
		// A string where the screen reads an array, so every open-class request fails.
		root.put("open_classes", "x");
		try {
			HomeActivity home = HomeRun.home(HomeRun.start(null));
			Until.done(() -> home.RLinternet.isShown());
			// The loading bar is hidden once the offline view is up.
			assertEquals(View.GONE, home.PBmain.getVisibility());
			assertEquals(0, home.IntOpenclass);
		} finally {
			root.put("open_classes", openClasses);
		}
	}

	@Test
	public void offlineViewReloadsAndOpensWifiSettings() throws Exception {
		// Kept so the active network can be restored before the reload.
		NetworkInfo network = HomeRun.network().getActiveNetworkInfo();
		shadowOf(HomeRun.network()).setActiveNetworkInfo(null);
		valvolorMain main = HomeRun.start(null);
		HomeActivity home = HomeRun.home(main);
		// With no active network, the offline view is shown at once, without waiting.
		assertTrue(home.RLinternet.isShown());
		assertEquals("网络不给力", text(home.RLinternet, R.id.id_main_internet_text1));
		home.BTsetUp.performClick();
		// The setup button starts the system Wi-Fi settings action.
		assertEquals("android.settings.WIFI_SETTINGS", HomeRun.next().getAction());
		shadowOf(HomeRun.network()).setActiveNetworkInfo(network);
		// Tapping the offline view reloads; after idling, a new HomeActivity instance is in place.
		home.RLinternet.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HomeActivity reloaded = HomeRun.home(main);
		assertNotSame(home, reloaded);
		Until.done(() -> reloaded.LVHomeClass.getAdapter() != null);
	}

	@Test
	public void bannerAdvancesAndOpensLinksInTheWebPage() throws Exception {
		HomeActivity home = HomeRun.home(HomeRun.start(null));
		Until.done(() -> home.mPager.getAdapter() != null);
		// Two banners give two pager pages and two indicator dots.
		assertEquals(2, home.mPager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.Vdicator).getChildCount());
		// Waiting 4.3 s and idling shows the pager moves to page 1 on its own within that time.
		Thread.sleep(4300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, home.mPager.getCurrentItem());
		// Clicking the second banner image starts WebActivity with that banner's link.
		home.mImageList.get(1).performClick();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, HomeRun.next()).setup().get();
		WebView page = web.findViewById(R.id.WebView);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("http://www.school.example/news/2.html", shadow.getLastLoadedUrl());
		// Two history entries give the back, forward and reload buttons something to act on; each
		// is called once.
		shadow.pushEntryToHistory("http://www.school.example/");
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		for (int id : new int[] { R.id.WebView_back, R.id.WebView_forward, R.id.WebView_reload }) {
			web.findViewById(id).performClick();
		}
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());
		assertEquals(1, shadow.getReloadInvocations());
		View bar = web.findViewById(R.id.WebView_progressBar);
		// Progress 70 keeps the bar visible and 71 hides it, so the bar hides once progress passes
		// 70.
		shadow.getWebChromeClient().onProgressChanged(page, 70);
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(page, 71);
		assertEquals(View.GONE, bar.getVisibility());
		// back steps back in the page while there is a page to go back to, then leaves
		shadow.pushEntryToHistory("http://www.school.example/news/3.html");
		// While history allows it, the back key calls goBack, making two calls, and the activity
		// stays open.
		Until.back(web);
		assertEquals(2, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		while (page.canGoBack()) {
			page.goBack();
		}
		// With no history left, the back key finishes the activity.
		Until.back(web);
		assertTrue(web.isFinishing());
		// Built with no intent; the action bar's left button alone finishes it.
		web = Robolectric.buildActivity(WebActivity.class).setup().get();
		web.findViewById(R.id.actionbar_second_left).performClick();
		assertTrue(web.isFinishing());
	}
}
