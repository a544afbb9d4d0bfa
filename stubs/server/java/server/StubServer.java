/*
 * Stand-in for the app's servers (the account, product, quote, news and study APIs that the app
 * names by fixed addresses). One plain Java program on 127.0.0.1: the app reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so each request line carries the absolute URL of the host
 * the app asked for, and no fixed address is ever called. Accounts and uploads live in memory;
 * the stored products, quotes, articles, activities and videos are read from the files in
 * stubs/server/data, and every answer is computed from the request and that data.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One route: answers a request whose path it was registered under. */
	public interface Route {
		void handle(HttpExchange exchange, byte[] body) throws IOException;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::dispatch);
		AccountApi.register(this);
		NewsApi.register(this);
		MarketApi.register(this);
		AnalysisApi.register(this);
		StudyApi.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public StubServer start() {
		http.start();
		return this;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Route route = routes.get(exchange.getRequestURI().getPath());
			if (route == null) {
				reply(exchange, 404, "text/plain; charset=utf-8", "no such path".getBytes(StandardCharsets.UTF_8));
			} else {
				route.handle(exchange, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	// ---- helpers for the routes ----

	/** host:port that the app asked for. */
	public static String host(HttpExchange exchange) {
		String host = exchange.getRequestURI().getAuthority();
		return host != null ? host : exchange.getRequestHeaders().getFirst("Host");
	}

	/** The query's parameters, decoded. */
	public static Map<String, String> query(HttpExchange exchange) {
		return form(exchange.getRequestURI().getRawQuery());
	}

	public static Map<String, String> form(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params;
	}

	/** A POST body as JSON; a form body is read into the same shape. */
	public static JsonObject params(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			return JsonParser.parseString(text).getAsJsonObject();
		}
		JsonObject params = new JsonObject();
		form(text).forEach(params::addProperty);
		return params;
	}

	/** A string parameter, "" when absent. */
	public static String param(JsonObject params, String name) {
		JsonElement value = params.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The reply of the .ashx APIs: errorCode, errorMessage and ReplyContent as JSON text. */
	public static String envelope(String errorCode, String errorMessage, JsonElement replyContent) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("errorCode", errorCode);
		envelope.addProperty("errorMessage", errorMessage);
		envelope.addProperty("ReplyContent", replyContent == null ? "" : replyContent.toString());
		return envelope.toString();
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}

	/** A stored data file, from stubs/server/data (or the folder that stub.data names). */
	public static JsonElement data(String name) {
		Path path = Paths.get(System.getProperty("stub.data", "stubs/server/data"), name);
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + path, e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer server = new StubServer(port).start();
		System.out.println("stand-in server on 127.0.0.1:" + server.port()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
