/*
 * Exercises the two trial-lesson screens, ExperienceActivity_typeA and ExperienceActivity_typeB,
 * against lessons served by SchoolServer. It covers listing, login gating, downloading through
 * DownloadService, pausing, resuming, playing, continuing the saved lesson and deleting by long
 * press. open() reproduces a tap on the home list and waits for either an adapter or a toast.
 * Downloads run only when runDownloads starts the service. A row's status in its
 * ExperienceObjectTypeA item is 0 when it offers the download, 1 when it plays, and 2 while
 * running.
 */
package com.valvolor.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;
import com.valvolor.Until;
import com.valvolor.activity.HomeActivity;
import com.valvolor.activity.OpenClassObject;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.login.LoginActivity;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.SchoolServer;

/** The trial lessons of the open classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {

	/**
	 * Started in setUp. Tests read its JSON root to build expected values, and some edit it in
	 * place and restore it in finally.
	 */
	private SchoolServer server;
	private Application app;

	@Before
	public void setUp() {
		server = SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host: an SD card
		CheckSD.initSDCard(app); // as MainActivity does at start
		Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Two cover bitmaps, one for each open class the tests open, set directly in the adapter's
		// static array.
		HomeOpenClassAdapter.sImgBitmap = new Bitmap[] { cover, cover };
		// Every test starts as a guest; tests that need a login set publicUid themselves.
		MyDB.publicUid = "";
	}

	@Test
	public void typeADownloadsPausesResumesPlaysAndContinues() throws Exception {
		ExperienceActivity_typeA a = (ExperienceActivity_typeA) open(0);
		ListView list = a.findViewById(R.id.experience_typeA_list);
		JSONArray lessons = lessons(0);
		// One row more than the lessons: the 前言 row comes first, so lesson i sits at row i + 1.
		assertEquals(lessons.length() + 1, list.getAdapter().getCount());
		assertEquals("前言", text(list, 0, R.id.experience_a_list_name));
		String title = lessons.getJSONObject(0).getString("title");
		assertEquals(title, text(list, 1, R.id.experience_a_list_name));
		assertTrue(row(list, 3).findViewById(R.id.experience_a_list_weifabu).isShown());

		// Type A saves into MyPath.Wushiyin_absolute under the lesson's title.
		File file = new File(MyPath.Wushiyin_absolute, title + ".mp4");
		// A guest may download in type A: the tap asks first, and the positive button starts the
		// download.
		tap(list, 1, R.id.experience_a_list_rightid);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		downloadUntilPaused(list, 1);
		// a restart empties the app's maps: the row finds its download again and shows it paused
		MyApplication memory = (MyApplication) app;
		// Clearing all four maps leaves what an app restart would leave. The new screen must
		// rebuild the row's state from the stored download data.
		memory.mapURL_DownloadID.clear();
		memory.mapDownloadID_DownloadItem.clear();
		memory.downloadMap.clear();
		memory.mapping.clear();
		ListView again = ((ExperienceActivity_typeA) open(0)).findViewById(R.id.experience_typeA_list);
		Until.done(() -> row(again, 1).findViewById(R.id.experience_a_list_progressbar_pause).isShown());
		// Tapping the paused row resumes it; downloadAndPlay then runs the service to the end.
		tap(again, 1, R.id.experience_a_list_rightid);
		// size(lessons, 0) is the byte length the server lists for the lesson's url, which is the
		// file's length once the download completes.
		downloadAndPlay(again, R.id.experience_a_list_rightid, file, size(lessons, 0));

		a = (ExperienceActivity_typeA) open(0);
		// After a download, the header text names the downloaded lesson's title.
		assertEquals(title, ((TextView) a.findViewById(R.id.experience_typeA_qianyan)).getText());
		MyDB.publicUid = "10001";
		// Logged in, the nowdownload button plays the saved file.
		a.findViewById(R.id.experience_typeA_nowdownload).performClick();
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
		longPressDeletes(a.findViewById(R.id.experience_typeA_list), 1);
		assertFalse(file.exists());
		MyDB.publicUid = "";
		// As a guest, the same button opens LoginActivity instead.
		a.findViewById(R.id.experience_typeA_nowdownload).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typeBGroupsDownloadsPlaysContinuesAndDeletes() throws Exception {
		ExperienceActivity_typeB b = (ExperienceActivity_typeB) open(1);
		ListView list = b.findViewById(R.id.experience_type_b_list);
		JSONArray lessons = lessons(1);
		// The data's groups 0, 0, 1: each group's header, then its lessons, all groups open.
		assertEquals(2, b.mExpandableListAdapter.getGroupCount());
		// Row 0 is the first group's header and rows 1 and 2 are its two lessons; row 3 is the
		// second group's header and row 4 is its lesson.
		assertEquals(lessons.getJSONObject(0).getString("group_name"), text(list, 0, R.id.expandable_group_name));
		String title = lessons.getJSONObject(0).getString("title");
		assertEquals(title, text(list, 1, R.id.experience_type_b_list_name));
		assertEquals(lessons.getJSONObject(2).getString("group_name"), text(list, 3, R.id.expandable_group_name));
		assertEquals(lessons.getJSONObject(2).getString("title"), text(list, 4, R.id.experience_type_b_list_name));
		// Type B sends a guest to LoginActivity instead of downloading.
		tap(list, 1, R.id.experience_type_b_list_rightid);
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		MyDB.publicUid = "10001";
		// A fresh screen is opened so that it reads the new publicUid.
		ListView list2 = ((ExperienceActivity_typeB) open(1)).findViewById(R.id.experience_type_b_list);
		tap(list2, 1, R.id.experience_type_b_list_rightid);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Type B saves into MyPath.Primary_absolute.
		File file = new File(MyPath.Primary_absolute, title + ".mp4");
		downloadAndPlay(list2, R.id.experience_type_b_list_rightid, file, size(lessons, 0));

		b = (ExperienceActivity_typeB) open(1);
		assertEquals(title, ((TextView) b.findViewById(R.id.experience_type_b_qianyan)).getText());
		b.findViewById(R.id.experience_type_b_nowdownload).performClick();
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
		longPressDeletes(b.findViewById(R.id.experience_type_b_list), 1);
		assertFalse(file.exists());
	}

	/** Continue learning plays the saved lesson, the first one (index 0) too. */
	@Test
	public void typeAContinuesTheFirstLesson() throws Exception {
		// The saved lesson index is 0, the first lesson, so continuing must play 前言.mp4.
		MyDB.getSharePreferences(app).edit().putBoolean("VIDEO_PLAYER_50yin", true).putInt("VIDEO_status_50yin", 0).commit();
		File first = new File(MyPath.Wushiyin_absolute, "前言.mp4");
		first.getParentFile().mkdirs();
		// An empty file is enough, because only its Uri is checked.
		first.createNewFile();
		MyDB.publicUid = "10001";
		open(0).findViewById(R.id.experience_typeA_nowdownload).performClick();
		assertEquals(Uri.fromFile(first), shadowOf(app).getNextStartedActivity().getData());
	}

	/** Type B's lessons out of reach: it says so and stops its progress. */
	@Test
	public void typeBOutOfReachSaysSo() throws Exception {
		Until.unreachable("http", () -> {
			assertEquals(View.GONE, open(1).findViewById(R.id.experience_type_b_progressBar).getVisibility());
			Until.toast("获取数据失败");
		});
	}

	/** Groups numbered 3, 3, 4 by the server still make two groups, the first of two lessons. */
	@Test
	public void typeBGroupsNotNumberedFromZero() throws Exception {
		JSONArray lessons = lessons(1);
		// Turns groups 0, 0, 1 into 3, 3, 4 in the served JSON. finally undoes the shift so that
		// later tests see the original numbers.
		shiftGroups(lessons, 3);
		try {
			ExperienceAdapterTypeB adapter = ((ExperienceActivity_typeB) open(1)).mExpandableListAdapter;
			assertEquals(2, adapter.getGroupCount());
			assertEquals(2, adapter.getChildrenCount(0));
		} finally {
			shiftGroups(lessons, -3);
		}
	}

	/** An empty list leaves type A its preface alone and type B nothing to show; a malformed one neither. */
	@Test
	public void emptyOrMalformedLists() throws Exception {
		JSONObject openA = server.data.root.getJSONArray("open_classes").getJSONObject(0);
		JSONArray saved = openA.getJSONArray("lessons");
		// The saved array is put back in finally, so that later tests read the original lessons.
		openA.put("lessons", new JSONArray());
		try {
			// Only the 前言 row remains.
			assertEquals(1, ((ListView) ((ExperienceActivity_typeA) open(0)).findViewById(R.id.experience_typeA_list)).getAdapter().getCount());
		} finally {
			openA.put("lessons", saved);
		}
		JSONObject openB = server.data.root.getJSONArray("open_classes").getJSONObject(1);
		saved = openB.getJSONArray("lessons");
		openB.put("lessons", new JSONArray());
		try {
			// For an empty list, type B builds no adapter and shows the failure toast.
			assertNull(((ExperienceActivity_typeB) open(1)).mExpandableListAdapter);
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			openB.put("lessons", saved);
		}
		// Both list types must show the failure toast when the first lesson has no title.
		for (int openClass = 0; openClass < 2; openClass++) {
			JSONObject lesson = lessons(openClass).getJSONObject(0);
			// remove returns the old title, which finally puts back.
			Object title = lesson.remove("title");
			try {
				open(openClass);
				assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			} finally {
				lesson.put("title", title);
			}
		}
	}

	private static void shiftGroups(JSONArray lessons, int by) throws Exception {
		for (int i = 0; i < lessons.length(); i++) {
			// Adds by to each lesson's group number in place; calling it again with -by restores
			// the numbers.
			lessons.getJSONObject(i).put("group", lessons.getJSONObject(i).getInt("group") + by);
		}
	}

	private JSONArray lessons(int openClass) throws Exception {
		return server.data.root.getJSONArray("open_classes").getJSONObject(openClass).getJSONArray("lessons");
	}

	/**
	 * Looks up the lesson's url in the server's files list. It returns -1 when nothing matches, a
	 * value no file length can equal, so the wait on it would never pass.
	 */
	private long size(JSONArray lessons, int i) throws Exception {
		JSONArray files = server.data.root.getJSONArray("files");
		for (int f = 0; f < files.length(); f++) {
			if (files.getJSONObject(f).getString("url").equals(lessons.getJSONObject(i).getString("url"))) {
				return files.getJSONObject(f).getLong("size");
			}
		}
		return -1;
	}

	/** The row the list shows at that position. */
	private static View row(ListView list, int position) {
		// Idles the main looper first, so the list has laid out pending changes.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts from the first visible row, so the position is shifted by it. The row
		// must be on screen, or this returns null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** A long press on the row, yes to the question; the row then offers the download again. */
	private static void longPressDeletes(ListView list, int position) throws Exception {
		// Calls the long-click listener directly with the row's view and id, as a long press
		// would.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Until.done(() -> "0".equals(((ExperienceObjectTypeA) list.getAdapter().getItem(position)).getstatus()));
	}

	private static void tap(ListView list, int position, int id) {
		row(list, position).findViewById(id).performClick();
	}

	/** The host's part: runs the download service (the observer, if any, watches its progress). */
	private void runDownloads(ContentObserver observer) {
		if (observer != null) {
			// Registered with descendants, so a change to any row under Downloads.CONTENT_URI
			// reaches the observer.
			app.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, observer);
		}
		// startCommand(0, 1) passes no flags and start id 1; the service then runs the queued
		// downloads.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
	}

	/** Runs the downloads until row 1 has the whole file and offers to play it, then plays it. */
	private void downloadAndPlay(ListView list, int button, File file, long size) throws Exception {
		runDownloads(null);
		// Requires both the full file length and status 1, so the file on disk and the row agree
		// before playing.
		Until.done(() -> file.length() == size && "1".equals(((ExperienceObjectTypeA) list.getAdapter().getItem(1)).getstatus()));
		tap(list, 1, button);
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
	}

	/**
	 * Runs the download service but holds it at its second change of the row (the first progress,
	 * the file begun), so that the row shows the download running; a tap there pauses it, and the
	 * service then stops. The row shows it paused.
	 */
	private void downloadUntilPaused(ListView list, int position) throws Exception {
		// running counts the service's changes down from 2. release holds the service thread at
		// the second change until the test has tapped pause.
		CountDownLatch running = new CountDownLatch(2);
		CountDownLatch release = new CountDownLatch(1);
		runDownloads(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				// With no Handler, onChange runs on the thread that reported the change, so the
				// service thread is held here. Changes on the main looper are neither counted nor
				// held, since blocking there would freeze the screen the test polls.
				if (Looper.myLooper() != Looper.getMainLooper() && running.getCount() > 0) {
					running.countDown();
					try {
						// Only the second change waits; later ones see a count of 0 and pass
						// straight through.
						if (running.getCount() == 0) release.await();
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
		// Fails if the service reports fewer than two changes within 10 s.
		assertTrue(running.await(10, TimeUnit.SECONDS));
		Until.done(() -> "2".equals(((ExperienceObjectTypeA) list.getAdapter().getItem(position)).getstatus()));
		// The pause tap comes before release, so the held service thread resumes only after the
		// download has been paused.
		tap(list, position, R.id.experience_a_list_rightid);
		release.countDown();
		Until.done(() -> row(list, position).findViewById(R.id.experience_a_list_progressbar_pause).isShown());
	}

	/** What the home list does on a tap: the tapped class, then the screen of its list type. */
	private Activity open(int openClass) throws Exception {
		JSONObject data = server.data.root.getJSONArray("open_classes").getJSONObject(openClass);
		OpenClassObject tapped = new OpenClassObject();
		tapped.setlistType(data.getString("list_type"));
		tapped.seturl(data.getString("url"));
		HomeActivity.staticOpenClassObject = tapped;
		// Reset, so that a toast left by an earlier open does not end the wait below at once.
		ShadowToast.reset();
		// list_type "0" opens type A; any other value opens type B.
		boolean typeA = tapped.getlistType().equals("0");
		Class<? extends Activity> screen = typeA ? ExperienceActivity_typeA.class : ExperienceActivity_typeB.class;
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		ListView list = activity.findViewById(typeA ? R.id.experience_typeA_list : R.id.experience_type_b_list);
		// Returns once the screen has either filled its list or shown a toast, the two outcomes of
		// its lesson request.
		Until.done(() -> ShadowToast.getTextOfLatestToast() != null || list.getAdapter() != null);
		return activity;
	}
}
