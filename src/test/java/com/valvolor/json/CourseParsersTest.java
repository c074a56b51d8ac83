package com.valvolor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** The class screens' calls when the answer is missing or not what they expect. */
@RunWith(RobolectricTestRunner.class)
public class CourseParsersTest {

	@Test
	public void missingOrMalformedAnswersGiveTheFailureValues() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		assertTrue(Json.isConnected("http://api.example/none.php"));
		assertNull(GetClass_Register.GetClassRegister());
		assertNull(GetClassVideoUrl.getClassVideoUrl("301", "31", "10001"));
		assertEquals("报到失败,请稍后再试!", SendRigister.sendRigister("301", "3012", "", 2));
		// Another user's class is answered with an error, not with its videos.
		assertTrue(Json.isConnected("http://api.example/api/app/n_class.php"));
		assertNull(GetClassVideoUrl.getClassVideoUrl("303", "31", "10001"));
	}
}
