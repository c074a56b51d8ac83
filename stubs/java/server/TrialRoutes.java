// Stand-in for the school's web server: the lesson list of each open (trial) class, answered at
// the class's url in the shape its list type reads (the lesson videos are StaticRoutes' files).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrialRoutes {

	public static void add(Map<String, Handler> routes, SchoolData data) throws JSONException {
		JSONArray openClasses = data.root.getJSONArray("open_classes");
		for (int i = 0; i < openClasses.length(); i++) {
			routes.put(StaticRoutes.key(openClasses.getJSONObject(i).getString("url")),
					request -> lessons(request, data));
		}
	}

	/**
	 * The open class whose url the request is: list type "0" gets [{id, title, teacher},
	 * {lesson_num}, {list: [its lessons]}], list type "1" {data: [its lessons, ordered by group]}.
	 */
	static void lessons(Request request, SchoolData data) throws Exception {
		// Written out while the data is locked: a test may change the data between requests.
		String answer = null;
		synchronized (data) {
			JSONObject open = openClass(request, data);
			if (open != null) {
				JSONArray lessons = open.getJSONArray("lessons");
				Object json;
				if (open.getString("list_type").equals("0")) {
					json = new JSONArray()
							.put(new JSONObject().put("id", open.getString("id"))
									.put("title", open.getString("title"))
									.put("teacher", open.getString("teacher")))
							.put(new JSONObject().put("lesson_num", String.valueOf(lessons.length())))
							.put(new JSONObject().put("list", lessons));
				} else {
					List<JSONObject> sorted = new ArrayList<>();
					for (int i = 0; i < lessons.length(); i++) {
						sorted.add(lessons.getJSONObject(i));
					}
					sorted.sort(Comparator.comparingInt(lesson -> lesson.optInt("group")));
					json = new JSONObject().put("data", new JSONArray(sorted));
				}
				answer = json.toString();
			}
		}
		if (answer == null) {
			request.sendNotFound();
		} else {
			request.sendJson(answer);
		}
	}

	/** The open class whose url has the request's host, path and query parameters. */
	static JSONObject openClass(Request request, SchoolData data) throws JSONException {
		JSONArray openClasses = data.root.getJSONArray("open_classes");
		for (int i = 0; i < openClasses.length(); i++) {
			JSONObject open = openClasses.getJSONObject(i);
			URI url = URI.create(open.getString("url"));
			Map<String, String> query = new HashMap<>();
			SchoolServer.parse(url.getRawQuery(), query);
			boolean same = StaticRoutes.key(url.toString()).equals(request.host + request.path);
			for (Map.Entry<String, String> param : query.entrySet()) {
				same = same && param.getValue().equals(request.param(param.getKey()));
			}
			if (same) {
				return open;
			}
		}
		return null;
	}
}
