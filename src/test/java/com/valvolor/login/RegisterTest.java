package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.valvolor_app.R;
import com.valvolor.Until;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.util.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LoginRoutes;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private final Register activity = Robolectric.buildActivity(Register.class).setup().get();

	@Before
	public void setUp() {
		SchoolServer.start(Integer.getInteger("http.proxyPort", 18080));
		MyDB.publicIntRegistertime = 3;
	}

	private void send(int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(R.id.register_getUp).performClick();
	}

	private void send(String phone, String password) {
		((EditText) activity.findViewById(R.id.register_layout_phone)).setText(phone);
		send(R.id.register_layout_password, password);
	}

	/** Step 1 sends a code (the code field shows), a wrong code is refused, the code sent registers; the phone then logs in with a password of + & %. */
	@Test
	public void registersWithCodeSent() throws Exception {
		send("13900000007", "ha+ru&ka%77");
		Until.done(() -> activity.findViewById(R.id.register_layout_authcode).getVisibility() == View.VISIBLE);
		String code = LoginRoutes.SENT_CODES.get("13900000007");
		send(R.id.register_edittext_authcode, code + "1");
		Until.toast("验证码错误!");
		send(R.id.register_edittext_authcode, code);
		Until.toast("注册成功!");
		assertTrue(activity.isFinishing());
		Json.isConnected("http://www.school.example/api/app/log_reg.php");
		assertEquals("y", Send_Login.sendLogin("13900000007", "ha+ru&ka%77", ""));
	}

	/** With the server out of reach each step says so; the code request uses none of the day's allowance. */
	@Test
	public void unreachableServerSaysSo() throws Exception {
		Until.unreachable("https", () -> {
			send("13900000008", "haruka77");
			Until.toast("服务器异常,请稍后重试!");
			assertEquals(View.GONE, activity.findViewById(R.id.register_progressBar).getVisibility());
			assertEquals(3, MyDB.publicIntRegistertime);
		});
		send("13900000008", "haruka77");
		Until.done(() -> activity.findViewById(R.id.register_layout_authcode).getVisibility() == View.VISIBLE);
		Until.unreachable("https", () -> {
			send(R.id.register_edittext_authcode, LoginRoutes.SENT_CODES.get("13900000008"));
			Until.toast("服务器异常,请稍后重试!");
		});
	}

	/** Phone of 11 digits starting with 1, password of at least 6 characters, a phone already registered, the day's limit. */
	@Test
	public void validationsAndDayLimit() throws Exception {
		send("1380000000", "haruka77");
		Until.toast("请输入11位手机号码!");
		send("23800000001", "haruka77");
		Until.toast("请正确输入手机号!");
		send("13900000006", "haruk");
		Until.toast("密码至少6位字符，最多20位字符");
		MyDB.publicIntRegistertime = 1;
		send("13800000001", "haruka77");
		Until.toast("您的手机已注册,请直接登录!");
		send("13900000006", "haruka77");
		Until.toast("已到当日注册限制");
	}
}
