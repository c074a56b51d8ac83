package com.valvolor.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = RuntimeEnvironment.getApplication();
		MyPath.Downloadvideo_absolute = folder.getRoot().getPath();
	}

	private MyCourseActivity open() throws Exception {
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		Wait.until(() -> activity.mProgressBar.getVisibility() == View.GONE);
		return activity;
	}

	private String started() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void coursePageShowsTheClassAndOpensItsScreens() throws Exception {
		MyClassObject course = Wait.openClass("10001", 0);
		MyCourseActivity activity = open();
		assertEquals(course.Gettitle(), activity.TVactionbarTitle.getText().toString());
		assertEquals("主讲老师    田中老师", activity.TVteacher.getText().toString());
		assertEquals("已进行" + course.Getcourse_progress() + "%", activity.TVliveNumber.getText().toString());
		assertEquals("35%", activity.TVstudyProgress.getText().toString());
		ImageView picture = (ImageView) activity.findViewById(R.id.mycourse_image_back);
		assertEquals(3500, ((ClipDrawable) picture.getDrawable()).getLevel());
		assertEquals("已下载0.0%", activity.TVoverNumber.getText().toString());

		activity.RLlive.performClick();
		assertEquals(MyCourseLiveActivity.class.getName(), started());
		activity.RLover.performClick();
		assertEquals(MyCourseDownloadActivity.class.getName(), started());
		// Nothing played yet: the last-studied row opens the review list too.
		activity.RLstuding.performClick();
		assertEquals(MyCourseDownloadActivity.class.getName(), started());
	}

	@Test
	public void lastPlayedVideoPlaysOrSaysItIsNotDownloaded() throws Exception {
		Wait.openClass("10001", 0);
		File video = folder.newFile("第1课 五十音.mp4");
		MyDB.getSharePreferences(app).edit().putBoolean("classID301", true)
				.putString("playerName301", "第1课 五十音").putString("playerPath", video.getPath()).commit();
		MyCourseActivity activity = open();
		assertEquals("上次学到:第1课 五十音", activity.TVlaststudyname.getText().toString());
		activity.RLstuding.performClick();
		assertEquals("您未下载此视频,请点击下载!", ShadowToast.getTextOfLatestToast());

		java.nio.file.Files.write(video.toPath(), new byte[2 * 1024 * 1024]);
		activity.RLstuding.performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(video.getPath(), play.getData().getPath());
	}

	@Test
	public void aClassWithoutReviewsSaysSo() throws Exception {
		Wait.openClass("10301", 0);
		MyCourseActivity activity = open();
		activity.RLover.performClick();
		assertEquals("暂无回顾!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());
	}

	@Test
	public void noConnectionClosesThePage() throws Exception {
		Wait.openClass("10001", 0);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
			Wait.until(activity::isFinishing);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Files in each stage's folder over the stages' review counts, cut to five characters. */
	@Test
	public void downloadedShareCountsTheStageFolders() throws Exception {
		MyDB.mMyClassObject = null;
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		MyCourseActivity.MyClassObject_StageDataList = new ArrayList<MyClassObject_StageData>();
		assertEquals("已下载0%", activity.downloadMyCourse());
		addStage("A", "10", 6);
		addStage("B", "5", 0);
		assertEquals("已下载40.0%", activity.downloadMyCourse());
		MyCourseActivity.MyClassObject_StageDataList.clear();
		addStage("C", "3", 2);
		assertEquals("已下载66.66%", activity.downloadMyCourse());
	}

	private void addStage(String name, String num, int files) throws Exception {
		MyClassObject_StageData stage = new MyClassObject_StageData();
		stage.setreview_name(name);
		stage.setreview_num(num);
		MyCourseActivity.MyClassObject_StageDataList.add(stage);
		File dir = folder.newFolder(name);
		for (int i = 0; i < files; i++) {
			new File(dir, i + ".mp4").createNewFile();
		}
	}
}
