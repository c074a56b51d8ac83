// Stand-in for the school's web server: logging in (log_reg.php), registering by phone and
// recovering the password (each with a code sent by SMS), the coming lessons that the class
// reminders are set for, and the site's QQ sign-in page. It plays the SMS gateway too: the code
// it 'sent' to a phone is kept in SENT_CODES, where a run or test reads it.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginRoutes {

	/** The SMS gateway's outbox: phone → the one-time code last sent to it, until it is used. */
	public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void add(Map<String, Handler> routes, SchoolData data) {
		routes.put("www.school.example/api/app/log_reg.php", request -> login(request, data));
		routes.put("www.school.example/main.php/User/Register/appRegister", request -> register(request, data));
		routes.put("www.school.example/main.php/User/Register/appFindPassword", request -> findPassword(request, data));
		routes.put("api.example/api/app/class.php?type=alarm", request -> comingLessons(request, data));
		routes.put("www.vendor.example/connect.php", request -> qqPage(request, data));
	}

	/** username (the phone), password: {status: "y", uid, payfor, identity} or {status: "n", info}. */
	static void login(Request request, SchoolData data) throws Exception {
		JSONObject answer = new JSONObject();
		synchronized (data) {
			JSONObject user = byPhone(data, request.param("username"));
			if (user == null) {
				answer.put("status", "n").put("info", "帐号不存在");
			} else if (!user.getString("password").equals(request.param("password"))) {
				answer.put("status", "n").put("info", "密码错误");
			} else {
				JSONArray classes = user.getJSONArray("classes");
				String identity = classes.length() == 0 ? ""
						: data.classById(classes.getJSONObject(0).getString("class_id")).getString("category_name");
				answer.put("status", "y").put("uid", user.getString("uid"))
						.put("payfor", user.getBoolean("vip") ? "1" : "0").put("identity", identity);
			}
		}
		request.sendJson(answer);
	}

	/**
	 * step 1, tel: {status} 0 code sent, 1 already registered, 2 not a phone number;
	 * step 2, tel, code, password: {status} 0 registered (a new user), 1 wrong code.
	 */
	static void register(Request request, SchoolData data) throws Exception {
		String tel = request.param("tel");
		int status;
		synchronized (data) {
			if ("1".equals(request.param("step"))) {
				status = tel == null || !tel.matches("1\\d{10}") ? 2 : byPhone(data, tel) != null ? 1 : sendCode(tel);
			} else if (byPhone(data, tel) == null && useCode(tel, request.param("code"))) {
				JSONArray users = data.root.getJSONArray("users");
				int uid = 0;
				for (int i = 0; i < users.length(); i++) {
					uid = Math.max(uid, Integer.parseInt(users.getJSONObject(i).getString("uid")));
				}
				users.put(new JSONObject().put("uid", String.valueOf(uid + 1)).put("phone", tel)
						.put("password", request.param("password")).put("name", tel).put("vip", false)
						.put("avatar", "").put("classes", new JSONArray()));
				status = 0;
			} else {
				status = 1;
			}
		}
		request.sendJson(new JSONObject().put("status", status));
	}

	/**
	 * step 1, tel: {status} 0 code sent, 1 no user with that phone;
	 * step 2, tel, code, password: {status} 0 password changed, 1 wrong code.
	 */
	static void findPassword(Request request, SchoolData data) throws Exception {
		String tel = request.param("tel");
		int status;
		synchronized (data) {
			JSONObject user = byPhone(data, tel);
			if (user == null) {
				status = 1;
			} else if ("1".equals(request.param("step"))) {
				status = sendCode(tel);
			} else if (useCode(tel, request.param("code"))) {
				user.put("password", request.param("password"));
				status = 0;
			} else {
				status = 1;
			}
		}
		request.sendJson(new JSONObject().put("status", status));
	}

	/** uid: {data: [{lesson_date "yyyy-MM-dd HH:mm"}]}, the user's lessons still to start, soonest first. */
	static void comingLessons(Request request, SchoolData data) throws Exception {
		JSONObject user = data.user(request.param("uid"));
		if (user == null) {
			request.sendJson(HomeRoutes.error("用户不存在"));
			return;
		}
		long base = SchoolData.base();
		List<Long> starts = new ArrayList<>();
		JSONArray memberships = user.getJSONArray("classes");
		for (int i = 0; i < memberships.length(); i++) {
			for (JSONObject lesson : HomeRoutes.lessons(data.classById(memberships.getJSONObject(i).getString("class_id")))) {
				if (SchoolData.start(lesson, base) > base) {
					starts.add(SchoolData.start(lesson, base));
				}
			}
		}
		Collections.sort(starts);
		JSONArray list = new JSONArray();
		for (long start : starts) {
			list.put(new JSONObject().put("lesson_date", SchoolData.local(start).format(HomeRoutes.MINUTE)));
		}
		request.sendJson(new JSONObject().put("data", list));
	}

	/** mod=login, op=init, referer: the page that signs in with a QQ account (the data's qq_page). */
	static void qqPage(Request request, SchoolData data) throws Exception {
		if (!"login".equals(request.param("mod")) || !"init".equals(request.param("op"))) {
			request.sendNotFound();
			return;
		}
		String referer = String.valueOf(request.param("referer")).replace("\"", "");
		byte[] page = String.format(data.root.getString("qq_page"), referer).getBytes(StandardCharsets.UTF_8);
		request.sendContent("text/html; charset=utf-8", page.length,
				(out, from, to) -> out.write(page, (int) from, (int) (to - from)));
	}

	private static JSONObject byPhone(SchoolData data, String phone) throws JSONException {
		return phone == null ? null : SchoolData.find(data.root.getJSONArray("users"), "phone", phone);
	}

	/** Sends a new six-digit code to the phone (keeps it in SENT_CODES); status 0. */
	private static int sendCode(String tel) {
		SENT_CODES.put(tel, String.format("%06d", RANDOM.nextInt(1000000)));
		return 0;
	}

	/** True when code is the one sent to tel; a code is good for one use. */
	private static boolean useCode(String tel, String code) {
		return tel != null && code != null && SENT_CODES.remove(tel, code);
	}
}
