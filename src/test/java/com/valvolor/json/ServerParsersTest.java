package com.valvolor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** The parsers against the server stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerParsersTest {

	@Before
	public void startServer() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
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

	/** Details that are no JSON, or none at all, after another class's were read: nothing of that class. */
	@Test
	public void failedDetailsKeepNothingOfTheClassBefore() {
		assertTrue(Json.isConnected());
		assertTrue(new GetClassDetailsCotent("301", "10001").getMyclassDetailsString_Live_Data().size() > 0);
		assertTrue(Json.isConnected("http://img.school.example/avatar/10001.png"));// a picture, not JSON
		GetClassDetailsCotent failed = new GetClassDetailsCotent("302", "10001");
		assertEquals(0, failed.getMyclassDetailsString_StageData().size());
		assertNull(failed.getMyclassDetailsString_Live_Data());
	}
}
