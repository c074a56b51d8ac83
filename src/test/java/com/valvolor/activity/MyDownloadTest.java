/*
 * Tests the download tab, myDownloadActivity, of valvolorMain against files written on an emulated
 * SD card. It covers how the tab groups stage folders and the 50yin folder, reports free space,
 * skips entries that are not videos, merges two storage roots, plays a tapped video and deletes
 * checked downloads. Each test writes its files with put and opens the tab through HomeRun with
 * open(). Some tests register a download in MyApplication's maps with track, using the key s1 for
 * the title, the item and the download id.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.MyPath;
import com.valvolor.video.MyVideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadTest {

	/**
	 * The mounted external storage root; every test writes its files under it.
	 */
	private File sd;
	/**
	 * The fragment found by the last open() call. Tests that call its methods directly depend on
	 * open having run first.
	 */
	private myDownloadActivity tab;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// 8 GB card with 2 GB free (blocks of 4096 bytes)
		ShadowStatFs.registerStats(sd, 2097152, 524288, 524288);
		// MyPath's roots are static. Clearing them stops a root set by an earlier test from
		// reaching this one, for example Root2 from sameTitleOnTwoRootsIsListedOnce when that test
		// fails before its own reset.
		MyPath.Root1 = null;
		MyPath.Root2 = null;
	}

	/** The tab lists each stage folder and the 50-sound folder as an expanded group; a tap plays. */
	@Test
	public void tabListsGroupsAndPlays() throws Exception {
		// 2048 bytes, so that the size column reads exactly 2.00 KB (2048 / 1024).
		put(sd, "/vendorapp/vendorapp_download/第一阶段/第1课.mp4", 2048);
		// The 50yin folder holds only an .flv file, and the tab still shows it as the second
		// group.
		put(sd, "/vendorapp/50yin/あ行.flv", 10);
		View view = open();
		ExpandableListView list = (ExpandableListView) view.findViewById(R.id.mydownload_expandablelist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals("第一阶段", text(adapter.getGroupView(0, true, null, list), R.id.ctv));
		assertEquals("体验课-50音图", text(adapter.getGroupView(1, true, null, list), R.id.ctv));
		View row = adapter.getChildView(0, 0, false, null, list);
		assertEquals("第1课", text(row, R.id.mexpandable_list_name));
		assertEquals("2.00 KB", text(row, R.id.mexpandable_list_size));
		assertEquals("剩余空间: 2.0GB", text(view, R.id.mydownload_availdSize));
		// 2 GB of 8 GB is free, so 6/8 of the card is used and the bar reads 75.
		assertEquals(75, ((ProgressBar) view.findViewById(R.id.mydownload_progressbar)).getProgress());
		assertEquals(View.GONE, view.findViewById(R.id.mydownload_nothing).getVisibility());

		// With no row checked, pressing delete shows this toast.
		view.findViewById(R.id.mydownload_delete).performClick();
		assertEquals("请至少选择一个要删除的视频!", ShadowToast.getTextOfLatestToast());
		// The play button sends ACTION_VIEW with a file Uri built from the video's full path on
		// the card.
		row.findViewById(R.id.mexpandable_list_player).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(sd, "/vendorapp/vendorapp_download/第一阶段/第1课.mp4")), play.getData());
	}

	/** A file that is no video and a folder are passed over, also when videos are listed after them; every video is listed. */
	@Test
	public void listingSkipsWhatIsNoVideo() throws Exception {
		// open() runs first so that tab is set. The files below are written afterwards and are
		// only read when returnFileList is called directly.
		open();
		File dir = new File(sd, "/vendorapp/primaryOne");
		put(dir, "/说明.txt", 1);
		new File(dir, "片头").mkdir();
		List<String> videos = new ArrayList<String>();
		// listFiles gives no fixed order, so the loop keeps adding a video until the last listed
		// entry is an .mp4; the text file and the folder then come before at least one video. For
		// example, a listing of [第0课.mp4, 说明.txt, 片头] ends in a folder, so 第1课.mp4 is added and
		// the listing is checked again. The cap of 20 bounds the loop.
		for (int i = 0; i < 20 && (videos.isEmpty() || !lastName(dir).endsWith(".mp4")); i++) {
			videos.add("第" + i + "课");
			put(dir, "/第" + i + "课.mp4", 1);
		}
		List<String> titles = titles(tab.returnFileList(MyPath.Primary, "组"));
		// Both lists are sorted before comparing, because only the set of titles is under test,
		// not their order.
		Collections.sort(titles);
		Collections.sort(videos);
		assertEquals(videos, titles);
	}

	/** A title on both roots is listed once, from Root1; titles only on Root2 are added; a stage folder on both is one group. */
	@Test
	public void sameTitleOnTwoRootsIsListedOnce() throws Exception {
		open();
		// A sibling directory of the card serves as the second card's root.
		File sd2 = new File(sd.getParentFile(), "sdcard2");
		put(sd, "/vendorapp/50yin/あ行.mp4", 1);
		put(sd2, "/vendorapp/50yin/あ行.mp4", 1);
		put(sd2, "/vendorapp/50yin/か行.mp4", 1);
		MyPath.Root2 = sd2.getPath();
		ArrayList<MyVideoObject> videos = tab.returnFileList(MyPath.Wushiyin, "组");
		assertEquals(2, videos.size());
		// あ行 is on both roots. The entry kept is the Root1 copy, and it comes first.
		assertEquals(new File(sd, "/vendorapp/50yin/あ行.mp4").getPath(), videos.get(0).getPath());
		assertEquals("か行", videos.get(1).getTitle());

		put(sd, "/vendorapp/vendorapp_download/第一阶段/第1课.mp4", 1);
		put(sd2, "/vendorapp/vendorapp_download/第一阶段/第2课.mp4", 1);
		// checkFile fills the static mArrayListList that is read below. Root2 is cleared right
		// after, so it does not carry into later tests.
		tab.checkFile();
		MyPath.Root2 = null;
		assertEquals(2, myDownloadActivity.mArrayListList.size());// the stage, then the 50-sound folder
		// 第1课 from Root1 and 第2课 from Root2 end up in a single stage group.
		assertEquals(2, myDownloadActivity.mArrayListList.get(0).size());
	}

	/** Deleting a checked finished download removes its file and its entries; the tab shows empty. */
	@Test
	public void deleteFinishedDownload() throws Exception {
		File video = put(sd, "/vendorapp/vendorapp_download/第一阶段/第1课.mp4", 10);
		View view = open();
		MyApplication app = track("第1课", 7, DownloadManager.STATUS_SUCCESSFUL);
		ExpandableListView list = (ExpandableListView) view.findViewById(R.id.mydownload_expandablelist);
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
				.findViewById(R.id.mexpandable_list_checkbox).performClick();
		view.findViewById(R.id.mydownload_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the confirm button before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.exists());
		// Both the key map and the id map must have lost the entry.
		assertFalse(app.downloadMap.containsKey("s1") || app.mapping.containsKey(7L));
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.mydownload_nothing).getVisibility());
	}

	/** Deleting a checked unfinished download also deletes its row in the download manager. */
	@Test
	public void deleteUnfinishedDownload() throws Exception {
		File dir = new File(sd, "/vendorapp/vendorapp_download/第一阶段");
		File video = put(dir, "/第2课.mp4", 10);
		open();
		// A DownloadManager on the same content resolver enqueues a real row, so the test can
		// later query whether deleteVideo removed it.
		DownloadManager manager = new DownloadManager(tab.getActivity().getContentResolver(), "");
		String url = "http://www.school.example/video/2.mp4";
		long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setAbsolutePath(dir.getPath(),
				"第2课.mp4"), tab.getActivity(), "第2课.mp4", url);
		track("第2课", id, DownloadManager.STATUS_RUNNING);
		// Checks the row through its model rather than the checkbox view, then calls deleteVideo
		// directly, with no dialog involved.
		myDownloadActivity.mArrayListList.get(0).get(0).setcheckBox(true);
		tab.deleteVideo();
		assertFalse(video.exists());
		// A query filtered by this id returns zero rows once the download row is gone.
		Cursor row = manager.query(new DownloadManager.Query().setFilterById(id));
		assertEquals(0, row.getCount());
		row.close();
	}

	/** Records a download of that title as the download screens do. */
	private static MyApplication track(String title, long id, int status) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		DownloadItem item = new DownloadItem();
		item.setDownloadId(id);
		item.setStatus(status);
		// The three maps share the key s1: title to key, key to item, and download id to key.
		app.mapName_id.put(title, "s1");
		app.downloadMap.put("s1", item);
		app.mapping.put(id, "s1");
		return app;
	}

	/** Opens the main screen and its 我的下载 tab. */
	private View open() {
		// null opens the main screen as a guest.
		valvolorMain main = HomeRun.start(null);
		main.findViewById(R.id.activity_main_tap_layout_mydownload).performClick();
		// The tab switch is a fragment transaction; idling the main looper commits it before the
		// fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tab = (myDownloadActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
		return tab.getView();
	}

	private static File put(File root, String path, int bytes) throws Exception {
		File f = new File(root, path);
		// Creates every folder on the path, so each test lays out its own tree.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
		return f;
	}

	private static String lastName(File dir) {
		File[] files = dir.listFiles();
		// The last entry in listFiles order. The directory is not empty here, because the text
		// file and the folder are written first.
		return files[files.length - 1].getName();
	}

	private static List<String> titles(List<MyVideoObject> videos) {
		List<String> titles = new ArrayList<String>();
		for (MyVideoObject v : videos) {
			titles.add(v.getTitle());
		}
		return titles;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
