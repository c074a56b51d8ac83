// Stand-in for the school's web server: its data (stubs/data/school.json, copied to the class
// path as /stubs/school.json), loaded once, with the lookups and times the routes share.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class SchoolData {

	/** The whole data file; routes that create users or codes change it under this object's lock. */
	public final JSONObject root;

	private SchoolData(JSONObject root) {
		this.root = root;
	}

	static SchoolData load() {
		try (InputStream in = open()) {
			return new SchoolData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("school.json can't be read", e);
		}
	}

	private static InputStream open() throws IOException {
		InputStream in = SchoolData.class.getResourceAsStream("/stubs/school.json");
		return in != null ? in : new FileInputStream("stubs/data/school.json");
	}

	public synchronized JSONObject user(String uid) throws JSONException {
		return find(root.getJSONArray("users"), "uid", uid);
	}

	public synchronized JSONObject classById(String classId) throws JSONException {
		return find(root.getJSONArray("classes"), "class_id", classId);
	}

	/** The user's entry for that class (statue, study_progress), null when it is not theirs. */
	public synchronized JSONObject membership(JSONObject user, String classId) throws JSONException {
		return find(user.getJSONArray("classes"), "class_id", classId);
	}

	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (item.getString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	// ---- times: the data gives lesson times in minutes from now ----

	/**
	 * Now, cut to the whole minute: lesson offsets count from it, so the answers given within one
	 * minute agree on every lesson time.
	 */
	public static long base() {
		return System.currentTimeMillis() / 60000 * 60000;
	}

	/** Start of a lesson in ms: "start" minutes from base. */
	public static long start(JSONObject lesson, long base) throws JSONException {
		return base + lesson.getLong("start") * 60000;
	}

	/** End of a lesson in ms: "minutes" after its start. */
	public static long end(JSONObject lesson, long base) throws JSONException {
		return start(lesson, base) + lesson.getLong("minutes") * 60000;
	}

	public static LocalDateTime local(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
	}

	/** Midnight ending the day of the given time, in ms. */
	public static long endOfDay(long millis) {
		LocalDate next = local(millis).toLocalDate().plusDays(1);
		return next.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
