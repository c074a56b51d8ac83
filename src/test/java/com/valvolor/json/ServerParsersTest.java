package com.valvolor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valvolor.activity.valvolorMain;
import com.valvolor.myclass.MyClassObject_StageData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.SchoolServer;

/** The first commit's parsers against the server stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerParsersTest {

	private SchoolServer server;

	@Before
	public void startServer() {
		server = SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
	}

	@Test
	public void classesOfAUserComeFromTheData() throws Exception {
		JSONArray classes = server.data.user("10001").getJSONArray("classes");
		assertTrue(Json.isConnected());
		assertEquals(2, GetClassContent.getMyclassString("10001"));
		assertEquals(classes.length(), GetClassContent.MyClassObjectList.size());
		String title = server.data.classById(classes.getJSONObject(0).getString("class_id")).getString("title");
		assertEquals(title, GetClassContent.MyClassObjectList.get(0).Gettitle());
		assertEquals(GetClassContent.MyClassObjectList, valvolorMain.Cache_mMyClassList);

		assertTrue(Json.isConnected());
		assertEquals(1, GetClassContent.getMyclassString("10002"));
	}

	@Test
	public void classDetailsComeFromTheData() throws Exception {
		JSONObject data = server.data.classById("301");
		assertTrue(Json.isConnected());
		GetClassDetailsCotent details = new GetClassDetailsCotent("301", "10001");
		ArrayList<MyClassObject_StageData> stages = details.getMyclassDetailsString_StageData();
		assertEquals(data.getJSONArray("stages").length(), stages.size());
		assertEquals(data.getJSONArray("stages").getJSONObject(0).getString("name"), stages.get(0).getreview_name());
		assertTrue(details.getMyclassDetailsString_Live_Data().size() > 0);
		assertNotEquals("0", GetClassDetailsCotent.desPic);
	}

	@Test
	public void noAnswerGivesTheFailureValues() {
		assertTrue(Json.isConnected("http://api.example/none.php"));
		assertEquals(0, GetClassContent.getMyclassString("10001"));
		assertEquals(0, new GetClassDetailsCotent("301", "10001").getMyclassDetailsString_StageData().size());
		// A uid the server does not know is answered with an error, not with classes.
		assertTrue(Json.isConnected());
		assertEquals(0, GetClassContent.getMyclassString("99999"));
	}
}
