// Stand-in for the school's web server: what the start and home screens ask — the app version,
// the banner, the open classes, a user's classes and class details, the person-center info.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HomeRoutes {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** 12 characters, as the live screen cuts it: month 0-2, day 3-5, time from 7. */
	static final DateTimeFormatter LESSON_TIME = DateTimeFormatter.ofPattern("MM月dd日 HH:mm");
	/** Check-in stays open until 90 minutes after a lesson's end (MyCourseLiveActivity). */
	static final long CHECK_IN_AFTER_END = 90 * 60000L;

	public static void add(Map<String, Handler> routes, SchoolData data) {
		Handler version = request -> version(request, data);
		routes.put("www.vendor.example/template/win8/appBanner/version.php", version);
		routes.put("www.appvendor.example/template/zd_win8/appBanner/version.php", version);
		routes.put("www.school-app.example/api/app/banner2.0.php", request -> banner(request, data));
		routes.put("www.vendor.example/app/tiyanke/data.php", request -> openClasses(request, data));
		routes.put("api.example/api/app/class.php?type=list", request -> classList(request, data));
		routes.put("api.example/api/app/class.php?type=liveReviewDetail", request -> classDetails(request, data));
		routes.put("api.example/api/app/class.php?type=personCenter", request -> personCenter(request, data));
	}

	/** {versionCode, notice, apk}; versionCode "n" when the data names no version. */
	static void version(Request request, SchoolData data) throws Exception {
		JSONObject version = data.root.optJSONObject("version");
		JSONObject answer = new JSONObject();
		if (version == null) {
			answer.put("versionCode", "n").put("notice", "");
		} else {
			answer.put("versionCode", String.valueOf(version.getInt("versionCode")))
					.put("notice", version.getString("notice"))
					.put("apk", version.getString("apk"));
		}
		request.sendJson(answer);
	}

	/** {data: [{img, link}]} */
	static void banner(Request request, SchoolData data) throws Exception {
		JSONArray banners = data.root.getJSONArray("banners");
		JSONArray list = new JSONArray();
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = banners.getJSONObject(i);
			list.put(new JSONObject().put("img", banner.getString("img")).put("link", banner.getString("link")));
		}
		request.sendJson(new JSONObject().put("data", list));
	}

	/** {data: [{id, title, teacher, lesson_num, img, list_type, url}]} */
	static void openClasses(Request request, SchoolData data) throws Exception {
		JSONArray openClasses = data.root.getJSONArray("open_classes");
		JSONArray list = new JSONArray();
		for (int i = 0; i < openClasses.length(); i++) {
			JSONObject open = openClasses.getJSONObject(i);
			list.put(new JSONObject()
					.put("id", open.getString("id"))
					.put("title", open.getString("title"))
					.put("teacher", open.getString("teacher"))
					.put("lesson_num", String.valueOf(open.getJSONArray("lessons").length()))
					.put("img", open.getString("img"))
					.put("list_type", open.getString("list_type"))
					.put("url", open.getString("url")));
		}
		request.sendJson(new JSONObject().put("data", list));
	}

	/** uid, statue: {had_class, data: [one row per class of the user with that statue]} */
	static void classList(Request request, SchoolData data) throws Exception {
		JSONObject user = data.user(request.param("uid"));
		if (user == null) {
			request.sendJson(error("用户不存在"));
			return;
		}
		String statue = request.param("statue");
		long base = SchoolData.base();
		JSONArray memberships = user.getJSONArray("classes");
		JSONArray list = new JSONArray();
		for (int i = 0; i < memberships.length(); i++) {
			JSONObject membership = memberships.getJSONObject(i);
			if (statue == null || statue.equals(membership.getString("statue"))) {
				list.put(classRow(data.classById(membership.getString("class_id")), membership, base));
			}
		}
		request.sendJson(new JSONObject().put("had_class", list.length() > 0).put("data", list));
	}

	/** The fields GetClassContent reads, worked out from the lessons' times and now. */
	static JSONObject classRow(JSONObject course, JSONObject membership, long base) throws JSONException {
		List<JSONObject> lessons = lessons(course);
		int ended = 0;
		JSONObject next = null;
		for (JSONObject lesson : lessons) {
			if (SchoolData.end(lesson, base) <= base) {
				ended++;
			} else if (next == null) {
				next = lesson;
			}
		}
		// 0: the next lesson is on now or later today; 1: on a later day; 2: no lesson to come.
		String goClassStatus = next == null ? "2"
				: SchoolData.start(next, base) < SchoolData.endOfDay(base) ? "0" : "1";
		JSONObject last = lessons.get(lessons.size() - 1);
		String courseEndDay = SchoolData.end(last, base) <= base ? "已结束"
				: String.valueOf(ChronoUnit.DAYS.between(SchoolData.local(base).toLocalDate(),
						SchoolData.local(SchoolData.start(last, base)).toLocalDate()));
		return new JSONObject()
				.put("statue", membership.getString("statue"))
				.put("class_id", course.getString("class_id"))
				.put("study_progress", membership.getString("study_progress"))
				.put("category_name", course.getString("category_name"))
				.put("title", course.getString("title"))
				.put("start_date", day(SchoolData.start(lessons.get(0), base)))
				.put("end_date", day(SchoolData.start(last, base)))
				.put("valid", course.getString("valid"))
				.put("course_progress", String.valueOf(ended * 100 / lessons.size()))
				.put("totalLesson", String.valueOf(lessons.size()))
				.put("go_class_status", goClassStatus)
				.put("smallImg", course.getString("small_img"))
				.put("lesson_name", next == null ? "" : next.getString("title"))
				.put("teacher", course.getString("teacher"))
				.put("course_end_day", courseEndDay)
				.put("room_pw", course.getString("room_pw"))
				.put("lesson_start", next == null ? "" : SchoolData.local(SchoolData.start(next, base)).format(MINUTE))
				.put("room_name", course.getString("room_name"))
				.put("room_id", course.getString("room_id"));
	}

	/**
	 * class_id, uid: {live: {class_data: {bigImg (without "http://"), unpublished}, data: [the
	 * lessons whose check-in has not closed, soonest first]}, stage: {data: [{name, num, id,
	 * class_id}]}}
	 */
	static void classDetails(Request request, SchoolData data) throws Exception {
		JSONObject user = data.user(request.param("uid"));
		String classId = request.param("class_id");
		if (user == null || classId == null || data.membership(user, classId) == null) {
			request.sendJson(error("没有这个班级"));
			return;
		}
		JSONObject course = data.classById(classId);
		long base = SchoolData.base();
		JSONArray live = new JSONArray();
		for (JSONObject lesson : lessons(course)) {
			long start = SchoolData.start(lesson, base);
			long end = SchoolData.end(lesson, base);
			if (end + CHECK_IN_AFTER_END > base) {
				live.put(new JSONObject()
						.put("lesson_id", lesson.getString("lesson_id"))
						.put("title", lesson.getString("title"))
						.put("lesson_time", SchoolData.local(start).format(LESSON_TIME))
						.put("lesson_date", SchoolData.local(start).format(MINUTE))
						.put("start_date", String.valueOf(start / 1000))
						.put("end_date", String.valueOf(end / 1000))
						.put("week", String.valueOf(SchoolData.local(start).getDayOfWeek().getValue() % 7))
						.put("teacher", course.getString("teacher"))
						.put("room_name", course.getString("room_name"))
						.put("room_pwd", course.getString("room_pw")));
			}
		}
		JSONArray stages = course.getJSONArray("stages");
		JSONArray stageList = new JSONArray();
		int videos = 0;
		for (int i = 0; i < stages.length(); i++) {
			JSONObject stage = stages.getJSONObject(i);
			int num = stage.getJSONArray("videos").length();
			videos += num;
			stageList.put(new JSONObject()
					.put("id", stage.getString("id"))
					.put("name", stage.getString("name"))
					.put("num", String.valueOf(num))
					.put("class_id", classId));
		}
		// Lessons whose review video is not out yet.
		String unpublished = String.valueOf(course.getJSONArray("lessons").length() - videos);
		JSONObject classData = new JSONObject()
				.put("bigImg", course.getString("big_img").replaceFirst("^http://", ""))
				.put("unpublished", unpublished);
		request.sendJson(new JSONObject()
				.put("live", new JSONObject().put("class_data", classData).put("data", live))
				.put("stage", new JSONObject().put("data", stageList)));
	}

	/** uid: {uid, name, avatar, vip} */
	static void personCenter(Request request, SchoolData data) throws Exception {
		JSONObject user = data.user(request.param("uid"));
		if (user == null) {
			request.sendJson(error("用户不存在"));
			return;
		}
		request.sendJson(new JSONObject()
				.put("uid", user.getString("uid"))
				.put("name", user.getString("name"))
				.put("avatar", user.getString("avatar"))
				.put("vip", user.getBoolean("vip")));
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", message);
	}

	/** The class's lessons, soonest first. */
	static List<JSONObject> lessons(JSONObject course) throws JSONException {
		JSONArray array = course.getJSONArray("lessons");
		List<JSONObject> lessons = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			lessons.add(array.getJSONObject(i));
		}
		lessons.sort(Comparator.comparingLong(lesson -> lesson.optLong("start")));
		return lessons;
	}

	static String day(long millis) {
		return SchoolData.local(millis).toLocalDate().format(DAY);
	}
}
