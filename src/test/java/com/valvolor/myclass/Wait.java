package com.valvolor.myclass;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.valvolor.json.GetClassContent;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.json.Json;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.SchoolServer;

/** What the course tests share: the texts of views, and a class opened as the app opens it. */
class Wait {

	/** The views' texts, joined by spaces. */
	static String text(View root, int... ids) {
		String texts = "";
		for (int id : ids) {
			texts += (texts.isEmpty() ? "" : " ") + ((TextView) root.findViewById(id)).getText();
		}
		return texts;
	}

	/** What the app has set when a class opens, and its details as the course page fetches them. */
	static void openClass(String uid, int row) {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CheckSD.initSDCard(RuntimeEnvironment.getApplication());
		MyDB.mSharedPreferences = null;
		MyDB.publicUid = uid;
		assertTrue(Json.isConnected());
		GetClassContent.getMyclassString(uid);
		MyDB.mMyClassObject = GetClassContent.MyClassObjectList.get(row);
		assertTrue(Json.isConnected());
		GetClassDetailsCotent details = new GetClassDetailsCotent(MyDB.mMyClassObject.Getclass_id(), uid);
		MyCourseActivity.MyClassObject_StageDataList = details.getMyclassDetailsString_StageData();
		MyCourseActivity.MyClassObject_Details_LiveList = details.getMyclassDetailsString_Live_Data();
	}
}
