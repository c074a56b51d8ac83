// Stand-in for the school's web server: one HTTP server that the app reaches as its HTTP proxy
// (http.proxyHost / http.proxyPort). Requests arrive as "POST http://host/path" and are routed
// by host and path; each area of the app registers its routes from a class of its own.
// HTTPS requests come as the JVM's HTTPS proxy (https.proxyHost / https.proxyPort): a CONNECT
// opens a tunnel to a TLS server that serves the same routes, with the key and certificate of
// javax.net.ssl.keyStore (the build makes one for the school's hosts).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class SchoolServer {

	private static SchoolServer running;

	public final SchoolData data;
	/**
	 * Keyed "host/path"; a key "host/path?type=X" answers only the requests whose form parameter
	 * type is X (class.php serves several kinds of request) and is looked up first.
	 */
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "school-server");
		thread.setDaemon(true);
		return thread;
	});

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized SchoolServer start(int port) {
		if (running == null) {
			running = new SchoolServer(port);
		}
		return running;
	}

	private SchoolServer(int port) {
		data = SchoolData.load();
		try {
			StaticRoutes.add(routes, data);
			HomeRoutes.add(routes, data);
			CourseRoutes.add(routes, data);
			SenateRoutes.add(routes, data);
			LoginRoutes.add(routes, data);
			TrialRoutes.add(routes, data);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			tls.createContext("/", this::serve);
			tls.setExecutor(threads);
			tls.start();
			ServerSocket proxy = new ServerSocket(Integer.getInteger("https.proxyPort", port + 1), 50,
					InetAddress.getLoopbackAddress());
			threads.execute(() -> tunnel(proxy, tls.getAddress().getPort()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", this::serve);
		server.setExecutor(threads);
		server.start();
	}

	/** Answers each CONNECT with a tunnel to the TLS server: bytes are copied both ways until either side closes. */
	private void tunnel(ServerSocket proxy, int tlsPort) {
		while (true) {
			try {
				Socket client = proxy.accept();
				threads.execute(() -> {
					try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
						InputStream in = client.getInputStream();
						for (int last = 0, c; (c = in.read()) >= 0 && !(c == '\n' && last == '\n');) {
							last = c == '\r' ? last : c;// the CONNECT request ends with an empty line
						}
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						threads.execute(() -> copy(upstream, client));
						copy(client, upstream);
					} catch (IOException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
			}
			host = host.replaceFirst(":\\d+$", "").toLowerCase();
			Map<String, String> params = new HashMap<>();
			parse(uri.getRawQuery(), params);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Request request = new Request(exchange, host, uri.getPath(), params);
			Handler handler = null;
			if (params.containsKey("type")) {
				handler = routes.get(host + uri.getPath() + "?type=" + params.get("type"));
			}
			if (handler == null) {
				handler = routes.get(host + uri.getPath());
			}
			if (handler == null) {
				request.sendNotFound();
			} else {
				handler.handle(request);
			}
		} catch (Exception e) {
			System.err.println("SchoolServer: " + exchange.getRequestURI() + ": " + e);
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException | RuntimeException alreadySent) {
				// the answer had begun: closing the exchange ends it
			}
		} finally {
			exchange.close();
		}
	}

	/** Adds the name=value pairs of a form-encoded text (query string or POST body). */
	static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18080);
		start(port);
		System.out.println("SchoolServer: listening on 127.0.0.1:" + port);
	}
}
