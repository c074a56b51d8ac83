/*
 * Drives valvolorMain, built by HomeRun, through its side menu, action bar and back key. It checks
 * the screen or fragment each entry opens, the quit dialog, the lifecycle of the login polling
 * thread, and the profile shown for a saved login. Guest tests pass null to HomeRun.start; the
 * profile test passes a uid that the local SchoolServer answers with a name, a VIP flag and an
 * avatar.
 */
package com.valvolor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.login.LoginActivity;
import com.valvolor.message.MyMessageActivity;
import com.valvolor.more.MyMore;
import com.valvolor.more.MyMoreActivity_Feedback;
import com.valvolor.senate.Senate_AskTimeActivity;
import com.valvolor.senate.Senate_AskTime_recordActivity;
import com.valvolor.util.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class valvolorMainTest {

	@Test
	public void menuButtonAndEntriesReachTheirScreens() {
		valvolorMain main = HomeRun.start(null);
		TextView version = main.findViewById(R.id.main_menu_version);
		assertEquals("v1.0©learnapp.example", version.getText().toString());
		assertEquals("登录", ((TextView) main.findViewById(R.id.main_menu_login_text)).getText());
		View menuButton = main.findViewById(R.id.valvolor_actionbar_menu);
		// The menu button toggles the side menu: the version line is shown after one click and
		// hidden after the next.
		menuButton.performClick();
		assertTrue(version.isShown());
		menuButton.performClick();
		assertFalse(version.isShown());
		HomeActivity home = HomeRun.home(main);
		menuButton.performClick();
		// main_menu_studing puts a new HomeActivity fragment in place. Once the transaction is
		// idled, the fragment found earlier is no longer the current one.
		main.findViewById(R.id.main_menu_studing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(home, HomeRun.home(main));
		int[] entries = { R.id.main_menu_more, R.id.main_menu_suggest, R.id.valvolor_actionbar_news,
				R.id.actionbar_senate_content, R.id.main_menu_senate, R.id.main_menu_login };
		Class<?>[] screens = { MyMore.class, MyMoreActivity_Feedback.class, MyMessageActivity.class,
				Senate_AskTime_recordActivity.class, LoginActivity.class, LoginActivity.class };
		// Each click starts one activity and HomeRun.opened consumes its intent, so the starts are
		// checked in order. For a guest, both main_menu_senate and main_menu_login lead to
		// LoginActivity.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			HomeRun.opened(screens[i]);
		}
		// By the end of the loop, some entry has finished the screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		valvolorMain main = HomeRun.start(null);
		Until.back(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出?", shadowOf(dialog).getMessage().toString());
		// The dialog alone does not finish the screen; only its positive button does, once the
		// looper is idled.
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** One login poller runs while the screen is in front, however often it resumes, and none once it pauses. */
	@Test
	public void loginPollerRunsOnlyWhileResumed() throws Exception {
		ActivityController<valvolorMain> screen = HomeRun.screen(null);
		valvolorMain main = screen.get();
		for (int i = 0; i < 3; i++) {
			// Three pause and resume cycles. If a pause failed to stop the poller that the
			// previous resume started, more than one poller would be alive.
			screen.pause().resume();
		}
		// Waits so that a thread told to stop has time to end before the count.
		Thread.sleep(600);
		assertEquals(1, threadsOf(main));
		screen.pause();
		Thread.sleep(600);
		assertEquals(0, threadsOf(main));
	}

	/** The live threads that the screen started (a guest's screen starts no other). */
	private static int threadsOf(valvolorMain main) throws Exception {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is nested in valvolorMain are inspected. An inner class
			// keeps its enclosing instance in this$0, and comparing that to main counts only this
			// screen's threads.
			if (thread.getClass().getName().startsWith(valvolorMain.class.getName() + "$")) {
				Field outer = thread.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				count += outer.get(thread) == main && thread.isAlive() ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void menuShowsTheUsersProfile() throws Exception {
		valvolorMain main = HomeRun.start("10001");
		// The avatar arrives in the background; waiting for publicBMhead lets the later asserts
		// see the loaded profile.
		Until.done(() -> MyDB.publicBMhead != null);
		assertEquals("王小明", ((TextView) main.findViewById(R.id.main_menu_login_text)).getText());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_login_vip).getVisibility());
		ImageView avatar = main.findViewById(R.id.main_menu_personImg);
		// assertSame: the menu must show the very bitmap object held in MyDB.
		assertSame(MyDB.publicBMhead, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		// logged in, 教务 shows the leave screen in place of the courses
		main.findViewById(R.id.main_menu_senate).performClick();
		// Commits the fragment transaction that the senate entry started.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof Senate_AskTimeActivity);
	}
}
