/*
 * Drives the course page under Robolectric against the local school server that Wait.openClass
 * starts and loads a class from. Each test opens a class first, because the page reads MyDB's
 * class and MyCourseActivity's static stage and live lists when it is built. It then builds the
 * activity, waits for its load, and checks shown text, toasts, and which screen each click starts,
 * read back from the application's queue of started activities. Preferences and files under the
 * download folder are written before the page is built when the page must see them.
 */
package com.valvolor.myclass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

	private Application app = RuntimeEnvironment.getApplication();

	private MyCourseActivity open() throws Exception {
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		// The test goes on only once the progress bar is gone, the sign that the page's load has
		// ended; earlier checks would read views not yet filled.
		Until.done(() -> activity.mProgressBar.getVisibility() == View.GONE);
		return activity;
	}

	private String started() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
		// start once, and null means nothing was started since the last call.
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void coursePageShowsTheClassAndOpensItsScreens() throws Exception {
		Wait.openClass("10001", 0);
		MyCourseActivity activity = open();
		assertEquals("日语N5直播班 主讲老师    田中老师",
				Wait.text(activity.getWindow().getDecorView(), R.id.actionbar_new_title, R.id.mycourse_teacher));
		ImageView picture = (ImageView) activity.findViewById(R.id.mycourse_image_back);
		// ClipDrawable levels run from 0 to 10000, so 3500 shows 35 percent of the picture.
		assertEquals(3500, ((ClipDrawable) picture.getDrawable()).getLevel());
		assertEquals("已下载0.0%", activity.TVoverNumber.getText().toString());
		activity.RLlive.performClick();
		assertEquals(MyCourseLiveActivity.class.getName(), started());
		activity.RLover.performClick();
		assertEquals(MyCourseDownloadActivity.class.getName(), started());
		// Nothing played yet: the review list.
		activity.RLstuding.performClick();
		assertEquals(MyCourseDownloadActivity.class.getName(), started());
		// For user 10301 the same button only shows the toast 暂无回顾! and starts nothing.
		Wait.openClass("10301", 0);
		open().RLover.performClick();
		assertEquals("暂无回顾!", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	/** The video last played in this class (kept per class, like its name). */
	@Test
	public void lastPlayedVideoPlaysOrSaysItIsNotDownloaded() throws Exception {
		Wait.openClass("10001", 0);
		File video = new File(MyPath.Downloadvideo_absolute, "v.mp4");
		video.createNewFile();
		// The page reads this class's last played video from these three keys; the file exists but
		// is still empty.
		MyDB.getSharePreferences(app).edit().putBoolean("classID301", true)
				.putString("playerName301", "第1课 五十音").putString("playerPath301", video.getPath()).commit();
		MyCourseActivity activity = open();
		assertEquals("上次学到:第1课 五十音", activity.TVlaststudyname.getText().toString());
		activity.RLstuding.performClick();
		assertEquals("您未下载此视频,请点击下载!", ShadowToast.getTextOfLatestToast());
		// 2 MiB (1 << 21 = 2097152 bytes) of content: the same path, now holding data, is played
		// instead of refused.
		Files.write(video.toPath(), new byte[1 << 21]);
		activity.RLstuding.performClick();
		assertEquals(video.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void noConnectionClosesThePage() throws Exception {
		Wait.openClass("10001", 0);
		Until.unreachable("http", () -> {
			MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
			// With HTTP out of reach the page cannot load its class and finishes itself, which the
			// test waits for.
			Until.done(activity::isFinishing);
		});
	}

	/** Files in each stage's folder over the stages' review counts, cut to five characters. */
	@Test
	public void downloadedShareCountsTheStageFolders() throws Exception {
		Wait.openClass("10001", 0);
		MyCourseActivity activity = open();
		// The list is static, so replacing it changes what downloadMyCourse counts without
		// rebuilding the page; an empty list gives 0% with no decimal, unlike the 0.0% shown
		// above.
		MyCourseActivity.MyClassObject_StageDataList = new ArrayList<>();
		assertEquals("已下载0%", activity.downloadMyCourse());
		addStage("A", "10", 6);
		addStage("B", "5", 0);
		// A has 6 files for a count of 10 and B has 0 for 5: 6 / 15 = 0.4, shown as 40.0%.
		assertEquals("已下载40.0%", activity.downloadMyCourse());
		MyCourseActivity.MyClassObject_StageDataList.remove(1);
		MyCourseActivity.MyClassObject_StageDataList.get(0).setreview_num("9");
		// Only A is left, now with a count of 9: 6 / 9 = 66.666..., cut to 66.66.
		assertEquals("已下载66.66%", activity.downloadMyCourse());
	}

	/**
	 * Each stage gets a folder named after its review_name under the download folder, holding the
	 * given number of empty .mp4 files; the share counts these files, not their sizes.
	 */
	private void addStage(String name, String num, int files) throws Exception {
		MyClassObject_StageData stage = new MyClassObject_StageData();
		stage.setreview_name(name);
		stage.setreview_num(num);
		MyCourseActivity.MyClassObject_StageDataList.add(stage);
		File dir = new File(MyPath.Downloadvideo_absolute, name);
		dir.mkdir();
		for (int i = 0; i < files; i++) {
			new File(dir, i + ".mp4").createNewFile();
		}
	}
}
