/*
 * Stand-in for the SDK servers (SuperSDK protocol, TTW SDK, analytics reports, pay and notice
 * pages, update files, uploads). It is not the real service: one small HTTP server on loopback
 * and a free port that answers every call the code makes, computed from the request. The code
 * keeps its own URLs; the JVM's http.proxyHost/http.proxyPort point at this server, which
 * dispatches on the Host header and the path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** A request as the server received it. */
	public static class Req {
		public String method;
		public String host;
		public String path;
		public String query;
		public Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;
		/** Query and urlencoded form fields together. */
		public Map<String, String> params = new LinkedHashMap<String, String>();

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** A reply: status, content type, body and extra headers. */
	public static class Reply {
		public int status = 200;
		public String contentType = "text/plain; charset=utf-8";
		public byte[] body = new byte[0];
		public Map<String, String> headers = new HashMap<String, String>();

		public static Reply text(String s) {
			Reply r = new Reply();
			r.body = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			return r;
		}

		public static Reply json(String s) {
			Reply r = text(s);
			r.contentType = "application/json; charset=utf-8";
			return r;
		}

		public static Reply html(String s) {
			Reply r = text(s);
			r.contentType = "text/html; charset=utf-8";
			return r;
		}

		public static Reply status(int code, String s) {
			Reply r = text(s);
			r.status = code;
			return r;
		}
	}

	/** One handler a host. */
	public interface Handler {
		Reply handle(Req req) throws IOException;
	}

	private static StubServer instance;

	private final HttpServer server;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final List<Req> received = Collections.synchronizedList(new ArrayList<Req>());

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		register("report.analytics.example", new AnalyticsHandler());
		// SuperSDK
		SuperSdkHandler.registerOn(this);

		// TTW SDK
		TtwHandler.register(this);

		// game shell
		register("upload.game.example", new UploadHandler());

	}

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized void register(String host, Handler handler) {
		handlers.put(host, handler);
	}

	public synchronized Handler handler(String host) {
		return handlers.get(host);
	}

	/** Every request received so far, oldest first. */
	public List<Req> received() {
		synchronized (received) {
			return new ArrayList<Req>(received);
		}
	}

	/** Requests received for host and path. */
	public List<Req> received(String host, String path) {
		List<Req> list = new ArrayList<Req>();
		for (Req r : received()) {
			if (r.host.equals(host) && r.path.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	public void clear() {
		received.clear();
	}

	private void serve(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
		}
		String host = uri.getHost() != null ? uri.getHost() : req.header("Host");
		if (host != null && host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		req.host = host == null ? "" : host;
		req.path = uri.getRawPath();
		req.query = uri.getRawQuery();
		req.body = readAll(ex.getRequestBody());
		parseForm(req.query, req.params);
		String type = req.header("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(req.body, "UTF-8"), req.params);
		}
		received.add(req);
		Reply reply;
		Handler handler = handler(req.host);
		try {
			reply = handler == null ? Reply.status(404, "no such host") : handler.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> e : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
