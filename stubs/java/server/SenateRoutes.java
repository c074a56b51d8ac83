// Stand-in for the school's web server: leave requests. A user asks leave (start, end, reason);
// the server keeps the requests of each user in memory and lists them.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SenateRoutes {

	public static void add(Map<String, Handler> routes, SchoolData data) {
		Map<String, List<JSONObject>> leaves = new ConcurrentHashMap<>();
		routes.put("www.school.example/api/app/leave.php?type=ask", request -> ask(request, data, leaves));
		routes.put("www.school.example/api/app/leave.php?type=list", request -> list(request, data, leaves));
	}

	/**
	 * uid, start, end ("yyyy-MM-dd HH:mm"), reason: {status, message}. Refused: an unknown user,
	 * an empty reason, an end that is not after the start.
	 */
	static void ask(Request request, SchoolData data, Map<String, List<JSONObject>> leaves) throws Exception {
		String uid = request.param("uid");
		String reason = request.param("reason") == null ? "" : request.param("reason").trim();
		if (data.user(uid) == null) {
			request.sendJson(answer(false, "用户不存在"));
			return;
		}
		if (reason.isEmpty()) {
			request.sendJson(answer(false, "请填写请假原因"));
			return;
		}
		LocalDateTime start = LocalDateTime.parse(request.param("start"), HomeRoutes.MINUTE);
		LocalDateTime end = LocalDateTime.parse(request.param("end"), HomeRoutes.MINUTE);
		if (!end.isAfter(start)) {
			request.sendJson(answer(false, "结束时间必须晚于开始时间"));
			return;
		}
		leaves.computeIfAbsent(uid, key -> new ArrayList<>()).add(new JSONObject()
				.put("start", start.format(HomeRoutes.MINUTE))
				.put("end", end.format(HomeRoutes.MINUTE))
				.put("reason", reason)
				.put("state", "待审核"));
		request.sendJson(answer(true, "请假申请已提交"));
	}

	/** uid: {data: [{start, end, reason, state}], in the order asked} */
	static void list(Request request, SchoolData data, Map<String, List<JSONObject>> leaves) throws Exception {
		String uid = request.param("uid");
		if (data.user(uid) == null) {
			request.sendJson(HomeRoutes.error("用户不存在"));
			return;
		}
		request.sendJson(new JSONObject().put("data", new JSONArray(leaves.getOrDefault(uid, List.of()))));
	}

	static JSONObject answer(boolean status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message);
	}
}
