package com.valvolor.myclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvolor.json.GetClassContent;
import com.valvolor.json.Json;
import com.valvolor.util.MyDB;

import java.util.concurrent.Callable;

/** Runs the main looper until the app's background work has shown its result. */
class Wait {

	static void until(Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shown.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("not shown in 5 s", shown.call());
	}

	/** What the home list sets before it opens a class: the user and the class of the tapped row. */
	static MyClassObject openClass(String uid, int row) {
		MyDB.mSharedPreferences = null;
		MyDB.publicUid = uid;
		assertTrue(Json.isConnected());
		GetClassContent.getMyclassString(uid);
		MyDB.mMyClassObject = GetClassContent.MyClassObjectList.get(row);
		return MyDB.mMyClassObject;
	}
}
