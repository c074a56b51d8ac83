/*
 * Checks that a downloaded update package is refused unless its version and signer match the app.
 * The first test runs the whole path through SchoolServer: MainActivity learns of version 2, and
 * MyMore shows the new-version mark. A click on the version row downloads the package through
 * MDownloadFile's service. The next click has UpdataValvolor.checkUpdata delete the file without
 * any view intent being started. The second test hands checkUpdata a local file whose archive info
 * has either no signer or a different signer. reset clears the static state of MyDB, MDownloadFile
 * and UpdataValvolor before each test.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.example.valvolor_app.R;
import com.jallemex.providers.MDownloadFile;
import com.valvolor.Until;
import com.valvolor.activity.MainActivity;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.UpdataValvolor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyMoreUpdateTest {

	private Application app;

	@Before
	public void reset() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host: an SD card
		MyDB.mSharedPreferences = null;
		// A null myDB_string_version means no update is known yet, and the first test waits for
		// MainActivity to set it.
		MyDB.myDB_string_version = null;
		// The first test treats downloadStatus true as idle: after a click it waits for the flag
		// to go false, and after the service runs it waits for the flag to return to true.
		MDownloadFile.downloadStatus = true;
		UpdataValvolor.DLupdata = null;
	}

	/**
	 * The start screen learns of version 2; MyMore marks it, downloads the server's package, and on the
	 * next check checkUpdata finds it is not version 2 signed like the app: deleted, never offered.
	 */
	@Test
	public void downloadedPackageIsRefused() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Until.done(() -> MyDB.myDB_string_version != null);
		MyMore more = Robolectric.buildActivity(MyMore.class).setup().get();
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_version_newimg).getVisibility());

		more.findViewById(R.id.id_more_layout_version).performClick();
		// The click starts the download, which shows as downloadStatus turning false;
		// Until.runService then runs the service so the file gets written.
		Until.done(() -> !MDownloadFile.downloadStatus);
		Until.runService();
		Until.done(() -> MDownloadFile.downloadStatus);
		File apk = new File(MyPath.APKpath_absolute, "vendorapp.apk");
		// The file on disk must have the full 524288-byte length the server sends.
		assertEquals(524288, apk.length());
		assertTrue(MDownloadFile.downloadStatus);

		// The second click finds the downloaded file, which is not a version-2 package signed like
		// the app, so the file is deleted and DLupdata stays null.
		more.findViewById(R.id.id_more_layout_version).performClick();
		Until.done(() -> !MDownloadFile.downloadStatus);
		assertFalse(apk.exists());
		assertNull(UpdataValvolor.DLupdata);
		// Drains every recorded activity start and fails on any ACTION_VIEW intent, the action
		// used to open a package file.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	/** A package of the right name and version, unsigned or signed by another signer, is deleted. */
	@Test
	public void otherSignatureIsRefused() throws Exception {
		CheckSD.initSDCard(app);
		// The known version is set to 2, matching the archive's versionCode, so only the signer is
		// left to cause the refusal.
		MyDB.myDB_string_version = "新版本";
		MyDB.myDB_string_versionNumber = 2;
		PackageManager pm = app.getPackageManager();
		// the host: the installed app's signer, and what the package manager reads from each file
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a01") };
		File apk = new File(MyPath.APKpath_absolute, "vendorapp.apk");
		// The first round gives the archive no signatures at all, and the second gives it one
		// signature that differs from the installed app's 0a01.
		for (Signature[] signers : new Signature[][] { null, { new Signature("0b02") } }) {
			apk.getParentFile().mkdirs();
			// Three bytes are enough, because the package manager reports the archive info set
			// below for this path and does not read the bytes.
			Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
			PackageInfo archive = new PackageInfo();
			archive.packageName = app.getPackageName();
			archive.versionCode = 2;
			archive.signatures = signers;
			shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
			// checkUpdata must return false and remove the file in both rounds, which is why the
			// file is written again at the top of each round.
			assertFalse(UpdataValvolor.checkUpdata(app));
			assertFalse(apk.exists());
		}
	}
}
