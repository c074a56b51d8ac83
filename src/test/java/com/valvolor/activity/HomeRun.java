/*
 * Opens the valvolorMain screen for tests. It starts the local SchoolServer, clears static login
 * and image state held in MyDB, and writes the auto-login flag and uid into shared preferences. It
 * then runs GetLoginStatus.getLogin, sets MyDB.IntentStatus to 1 and builds the activity through
 * setup. The other helpers read what a test needs afterwards: the connectivity service, the
 * fragment shown in R.id.activity_main, and the next activity the application was asked to start.
 */
package com.valvolor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.valvolor_app.R;
import com.valvolor.login.GetLoginStatus;
import com.valvolor.util.MyDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/** Opens the main screen as the splash leaves it, for a saved login (uid) or a guest (null). */
class HomeRun {

	static SchoolServer server() {
		// The port is read from the http.proxyPort system property; it falls back to 18080 when
		// that property is unset or not a number.
		return SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
	}

	static valvolorMain start(String uid) {
		return screen(uid).get();
	}

	static ActivityController<valvolorMain> screen(String uid) {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// These fields are static, so they are cleared here; otherwise a login or bitmap left by
		// an earlier test would carry into this screen.
		MyDB.mSharedPreferences = null;
		MyDB.publicUid = "";
		MyDB.publicBMhead = null;
		MyDB.DB_BannerBitmap = null;
		// A null uid turns auto-login off. commit writes synchronously, so getLogin on the next
		// line already sees these values.
		MyDB.getSharePreferences(app).edit().putBoolean("AUTO_ISCHECK", uid != null)
				.putString("userUid", uid).commit();
		GetLoginStatus.getLogin(app);
		MyDB.IntentStatus = 1;
		return Robolectric.buildActivity(valvolorMain.class).setup();
	}

	static ConnectivityManager network() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static HomeActivity home(valvolorMain main) {
		// Casts whatever fragment R.id.activity_main currently holds; if another fragment has
		// replaced HomeActivity, this throws a ClassCastException.
		return (HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void opened(Class<?> screen) {
		// next() consumes the intent it returns, so consecutive calls check consecutive starts in
		// order. If nothing was started, getComponent fails on null.
		assertEquals(screen.getName(), next().getComponent().getClassName());
	}
}
