// Stand-in for the school's web server: what a class's screens ask — the server's time, the check-in
// of a lesson (with its rating and comment), the review videos of a stage, and the URL of a lesson's
// video.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CourseRoutes {

	/** Check-in opens 30 minutes before a lesson's end (MyCourseLiveActivity). */
	static final long CHECK_IN_BEFORE_END = 30 * 60000L;

	public static void add(Map<String, Handler> routes, SchoolData data) {
		routes.put("api.example/api/app/class.php?type=serverTime", CourseRoutes::serverTime);
		routes.put("www.school-host.example/api/app/n_class.php?type=register", request -> register(request, data));
		routes.put("api.example/api/app/n_class.php?type=stageVideo", request -> stageVideos(request, data));
		Handler lessonVideo = request -> lessonVideo(request, data);
		routes.put("api.example/Api/AppNetschool/getLessonVideo", lessonVideo);
		routes.put("www.school.example/Api/AppNetschool/getLessonVideo", lessonVideo);
	}

	/** {time: now in seconds} */
	static void serverTime(Request request) throws Exception {
		request.sendJson(new JSONObject().put("time", System.currentTimeMillis() / 1000));
	}

	/**
	 * uid, class_id, lesson_id, rating (2, 1 or -1), comment: {ret: 1} when the check-in is taken,
	 * else {ret: 0, msg}. A lesson takes check-ins from 30 minutes before its end to 90 minutes
	 * after, once per user; they are kept in the user's "check_ins".
	 */
	static void register(Request request, SchoolData data) throws Exception {
		synchronized (data) {
			JSONObject user = data.user(request.param("uid"));
			String classId = request.param("class_id");
			String lessonId = request.param("lesson_id");
			if (user == null || classId == null || data.membership(user, classId) == null) {
				request.sendJson(refused("没有这个班级"));
				return;
			}
			JSONObject lesson = SchoolData.find(data.classById(classId).getJSONArray("lessons"), "lesson_id",
					String.valueOf(lessonId));
			if (lesson == null) {
				request.sendJson(refused("没有这节课"));
				return;
			}
			String rating = String.valueOf(request.param("rating"));
			if (!rating.equals("2") && !rating.equals("1") && !rating.equals("-1")) {
				request.sendJson(refused("请选择您的评价!"));
				return;
			}
			long now = System.currentTimeMillis();
			long end = SchoolData.end(lesson, SchoolData.base());
			if (now < end - CHECK_IN_BEFORE_END || now > end + HomeRoutes.CHECK_IN_AFTER_END) {
				request.sendJson(refused("现在不是报到时间"));
				return;
			}
			if (!user.has("check_ins")) {
				user.put("check_ins", new JSONArray());
			}
			JSONArray checkIns = user.getJSONArray("check_ins");
			if (SchoolData.find(checkIns, "lesson_id", lessonId) != null) {
				request.sendJson(refused("这节课您已经报到过了"));
				return;
			}
			checkIns.put(new JSONObject().put("lesson_id", lessonId).put("rating", rating)
					.put("comment", String.valueOf(request.param("comment"))));
			request.sendJson(new JSONObject().put("ret", 1));
		}
	}

	/** uid, class_id, stage_id: {data: [{lesson_id, title, url, video_type}]} */
	static void stageVideos(Request request, SchoolData data) throws Exception {
		JSONObject user = data.user(request.param("uid"));
		String classId = request.param("class_id");
		if (user == null || classId == null || data.membership(user, classId) == null) {
			request.sendJson(HomeRoutes.error("没有这个班级"));
			return;
		}
		JSONObject stage = SchoolData.find(data.classById(classId).getJSONArray("stages"), "id",
				String.valueOf(request.param("stage_id")));
		if (stage == null) {
			request.sendJson(HomeRoutes.error("没有这个阶段"));
			return;
		}
		JSONArray videos = stage.getJSONArray("videos");
		JSONArray list = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			list.put(new JSONObject()
					.put("lesson_id", video.getString("lesson_id"))
					.put("title", video.getString("title"))
					.put("url", video.getString("url"))
					.put("video_type", video.getString("video_type")));
		}
		request.sendJson(new JSONObject().put("data", list));
	}

	/** lesson_id: {ret: 1, data: {url}} for a review video of any class, else {ret: 0, msg}. */
	static void lessonVideo(Request request, SchoolData data) throws Exception {
		String lessonId = String.valueOf(request.param("lesson_id"));
		JSONArray classes = data.root.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONArray stages = classes.getJSONObject(i).getJSONArray("stages");
			for (int j = 0; j < stages.length(); j++) {
				JSONObject video = SchoolData.find(stages.getJSONObject(j).getJSONArray("videos"), "lesson_id", lessonId);
				if (video != null) {
					request.sendJson(new JSONObject().put("ret", 1)
							.put("data", new JSONObject().put("url", video.getString("url"))));
					return;
				}
			}
		}
		request.sendJson(refused("课程不存在"));
	}

	static JSONObject refused(String message) throws JSONException {
		return new JSONObject().put("ret", 0).put("msg", message);
	}
}
