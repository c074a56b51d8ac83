package com.valvolor.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.activity.OpenClassObject;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** The trial lessons of the open classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {

	private SchoolServer server;
	private Application app;

	@Before
	public void setUp() {
		server = SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CheckSD.initSDCard(app);
		Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		HomeOpenClassAdapter.sImgBitmap = new Bitmap[] { cover, cover };
		MyDB.publicUid = "";
	}

	@Test
	public void malformedListSaysSo() throws Exception {
		JSONObject lesson = lessons(0).getJSONObject(0);
		Object title = lesson.remove("title");
		try {
			Activity a = open(ExperienceActivity_typeA.class, 0);
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			lesson.put("title", title);
		}
	}

	private JSONArray lessons(int openClass) throws Exception {
		return server.data.root.getJSONArray("open_classes").getJSONObject(openClass).getJSONArray("lessons");
	}

	/** What the home list does on a tap: the tapped class, then the screen of its list type. */
	private <T extends Activity> T open(Class<T> cls, int openClass) throws Exception {
		JSONObject data = server.data.root.getJSONArray("open_classes").getJSONObject(openClass);
		OpenClassObject tapped = new OpenClassObject();
		tapped.setlistType(data.getString("list_type"));
		tapped.seturl(data.getString("url"));
		HomeActivity.staticOpenClassObject = tapped;
		T activity = Robolectric.buildActivity(cls).setup().get();
		int bar = cls == ExperienceActivity_typeA.class ? R.id.experience_typeA_progressBar : R.id.experience_type_b_progressBar;
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null
				&& ((ProgressBar) activity.findViewById(bar)).isShown(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
}
