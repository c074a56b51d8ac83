/*
 * Drives the phone password-recovery screen end to end against SchoolServer, started on the
 * http.proxyPort system property or 18080 when that is unset. A phone is first registered through
 * RegisterJson, using the code the server recorded in LoginRoutes.SENT_CODES. The screen is then
 * given an unregistered number, the registered one, a mismatched pair of new passwords and a
 * matching pair, and each click is followed by the toast it must produce. Send_Login finally shows
 * that the old password is refused and the new one accepted.
 */
package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LoginRoutes;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class GetBackPassWord_phoneTest {

	private static final String LOGIN = "http://www.school.example/api/app/log_reg.php";

	/** Phone, then the code sent and the new password twice; then the new password logs in and the old one does not. */
	@Test
	public void recoversPassword() throws Exception {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		// Json.isConnected is called with the register URL before the RegisterJson calls, and the
		// recovery steps then reuse the phone registered here with password sakura11.
		Json.isConnected("http://www.school.example/main.php/User/Register/appRegister");
		RegisterJson.sendRegister("13900000005");
		// The code is read back from the server's SENT_CODES map for this phone, so the test never
		// has to know how codes are made.
		RegisterJson.sendAuthCode("sakura11", LoginRoutes.SENT_CODES.get("13900000005"), "13900000005");

		GetBackPassWord_phone activity = Robolectric.buildActivity(GetBackPassWord_phone.class).setup().get();
		EditText phone = activity.findViewById(R.id.login_getpass_phone_edittext);
		// 13900000004 is never registered in this test, so the first click must end on the
		// not-registered toast before the registered phone is tried.
		phone.setText("13900000004");
		activity.findViewById(R.id.login_getpass_phone_button).performClick();
		Until.toast("该手机号未注册!");
		phone.setText("13900000005");
		activity.findViewById(R.id.login_getpass_phone_button).performClick();
		Until.toast("验证码已发送");
		((EditText) activity.findViewById(R.id.login_getpass_phone_next_identifyingcode))
				.setText(LoginRoutes.SENT_CODES.get("13900000005"));
		((EditText) activity.findViewById(R.id.login_getpass_phone_next_ps)).setText("sakura22");
		((EditText) activity.findViewById(R.id.login_getpass_phone_next_psagain)).setText("sakura23");
		// sakura22 and sakura23 differ, so this submit is expected to stop at the mismatch toast
		// and leave the password unchanged.
		activity.findViewById(R.id.login_getpass_phone_next_getup).performClick();
		Until.toast("两次输入的密码不一致!");
		((EditText) activity.findViewById(R.id.login_getpass_phone_next_psagain)).setText("sakura22");
		activity.findViewById(R.id.login_getpass_phone_next_getup).performClick();
		Until.toast("密码已修改,请用新密码登录");
		assertTrue(activity.isFinishing());

		// Json.isConnected is called with the login URL before Send_Login, just as it was called
		// with the register URL before the register calls.
		Json.isConnected(LOGIN);
		assertEquals("密码错误", Send_Login.sendLogin("13900000005", "sakura11", ""));
		// The old password gets the server's message back, while the new one gets "y", the value
		// sendLogin returns for accepted credentials.
		assertEquals("y", Send_Login.sendLogin("13900000005", "sakura22", ""));
	}
}
