// Stand-in for the school's web server: one request as the app sends it (host, path, form
// parameters of query and body) and the ways to answer it.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Request {

	/** Writes bytes [from, to) of a file's content. */
	public interface Content {
		void write(OutputStream out, long from, long to) throws IOException;
	}

	public final String host;
	public final String path;
	private final Map<String, String> params;
	private final HttpExchange exchange;

	Request(HttpExchange exchange, String host, String path, Map<String, String> params) {
		this.exchange = exchange;
		this.host = host;
		this.path = path;
		this.params = params;
	}

	/** A form parameter from the body or the query string, null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/**
	 * Answers JSON text. Characters beyond ASCII go out as \\uXXXX escapes (they only occur
	 * inside strings), so the answer reads the same whatever charset the client decodes with.
	 */
	public void sendJson(Object json) throws IOException {
		String text = json.toString();
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c > 0x7e) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		byte[] body = escaped.toString().getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * Answers a file of the given length with its Content-Length. A "Range: bytes=N-" (or N-M)
	 * header gets 206 and the bytes from N on, so a download can resume; a range past the end
	 * gets 416.
	 */
	public void sendContent(String type, long length, Content content) throws IOException {
		long from = 0;
		long to = length;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] ends = range.substring(6).trim().split("-", 2);
			try {
				from = Long.parseLong(ends[0].trim());
				if (ends.length > 1 && !ends[1].trim().isEmpty()) {
					to = Math.min(length, Long.parseLong(ends[1].trim()) + 1);
				}
			} catch (NumberFormatException e) {
				from = -1;
			}
			if (from < 0 || from >= length || to <= from) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (to - 1) + "/" + length);
		}
		// 0 would mean a chunked answer; -1 is an empty body.
		exchange.sendResponseHeaders(status, to > from ? to - from : -1);
		content.write(exchange.getResponseBody(), from, to);
	}

	public void sendNotFound() throws IOException {
		exchange.sendResponseHeaders(404, -1);
	}
}
