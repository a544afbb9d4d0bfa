// Part of the stand-in server (see StubServer): the account API, accounts and avatars in memory.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account API: register and log in, the profile (nickname, avatar), the password and the
 * avatar upload. Accounts and uploaded images live in memory, one set for every host the app names
 * (203.0.113.10:1001 and 203.0.113.1:1001).
 */
class AccountApi {

	/** Type values of Wjs_Login_Register.ashx: register (the app's) and log in (LoginActivity's). */
	static final String REGISTER = "201", LOGIN = "202";

	/** Accounts by UserCode: pk_id, UserCode, UserPwd, Nickname, UserType, LinkId, HeadImgurl. */
	private static final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
	/** Uploaded images by id. */
	private static final List<byte[]> images = new ArrayList<>();

	static void register(StubServer server) {
		server.route("/api/Wjs_Login_Register.ashx", (exchange, body) -> loginRegister(exchange, StubServer.params(body)));
		server.route("/api/Wjs_UpdateUserInfo.ashx", (exchange, body) -> updateUserInfo(exchange, StubServer.params(body)));
		server.route("/api/Wjs_SetUserPassWord.ashx", (exchange, body) -> setPassword(exchange, StubServer.params(body)));
		server.route("/api/uploadFile.ashx", AccountApi::upload);
		server.route("/api/headImage.ashx", AccountApi::image);
	}

	private static void loginRegister(HttpExchange exchange, JsonObject params) throws IOException {
		String type = StubServer.param(params, "Type");
		String userCode = StubServer.param(params, "UserCode");
		String password = StubServer.param(params, "UserPwd");
		JsonObject reply = new JsonObject();
		if (REGISTER.equals(type)) {
			JsonObject account = new JsonObject();
			synchronized (accounts) {
				if (accounts.containsKey(userCode)) {
					StubServer.json(exchange, StubServer.envelope("1", "该用户已经注册", null));
					return;
				}
				account.addProperty("pk_id", String.valueOf(accounts.size() + 1));
				for (String key : new String[] { "UserCode", "UserPwd", "Nickname", "UserType", "LinkId" }) {
					account.addProperty(key, StubServer.param(params, key));
				}
				account.addProperty("HeadImgurl", "");
				accounts.put(userCode, account);
			}
			reply.addProperty("pk_id", account.get("pk_id").getAsString());
		} else if (LOGIN.equals(type)) {
			JsonObject account = accounts.get(userCode);
			if (account == null || !account.get("UserPwd").getAsString().equals(password)) {
				StubServer.json(exchange, StubServer.envelope("1", "用户名或密码错误", null));
				return;
			}
			reply.addProperty("pk_id", account.get("pk_id").getAsString());
		} else {
			StubServer.json(exchange, StubServer.envelope("3", "未知的 Type：" + type, null));
			return;
		}
		StubServer.json(exchange, StubServer.envelope("0", "", reply));
	}

	private static void updateUserInfo(HttpExchange exchange, JsonObject params) throws IOException {
		String type = StubServer.param(params, "Type");
		JsonObject account = accounts.get(StubServer.param(params, "UserCode"));
		if (account == null) {
			StubServer.json(exchange, StubServer.envelope("1", "用户不存在", null));
		} else if ("101".equals(type)) {
			account.addProperty("Nickname", StubServer.param(params, "Nickname"));
			StubServer.json(exchange, StubServer.envelope("0", "", null));
		} else if ("103".equals(type)) {
			JsonObject reply = new JsonObject();
			reply.addProperty("HeadImgurl", account.get("HeadImgurl").getAsString());
			reply.addProperty("Nickname", account.get("Nickname").getAsString());
			StubServer.json(exchange, StubServer.envelope("0", "", reply));
		} else {
			StubServer.json(exchange, StubServer.envelope("3", "未知的 Type：" + type, null));
		}
	}

	private static void setPassword(HttpExchange exchange, JsonObject params) throws IOException {
		JsonObject account = accounts.get(StubServer.param(params, "UserCode"));
		if (account == null) {
			StubServer.json(exchange, StubServer.envelope("1", "用户不存在", null));
		} else {
			account.addProperty("UserPwd", StubServer.param(params, "UserPwd"));
			StubServer.json(exchange, StubServer.envelope("0", "", null));
		}
	}

	/** multipart/form-data: the file part "pic" and the text part LoginId; the image becomes the user's avatar. */
	private static void upload(HttpExchange exchange, byte[] body) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			StubServer.json(exchange, StubServer.envelope("2", "需要 multipart/form-data", null));
			return;
		}
		Map<String, byte[]> parts = multipart(body, type.substring(at + "boundary=".length()).replace("\"", ""));
		JsonObject account = parts.containsKey("LoginId")
				? accounts.get(new String(parts.get("LoginId"), StandardCharsets.UTF_8)) : null;
		if (account == null || !parts.containsKey("pic")) {
			StubServer.json(exchange, StubServer.envelope("1", account == null ? "用户不存在" : "没有文件", null));
			return;
		}
		int id;
		synchronized (images) {
			images.add(parts.get("pic"));
			id = images.size() - 1;
		}
		String url = "http://" + StubServer.host(exchange) + "/api/headImage.ashx?id=" + id;
		account.addProperty("HeadImgurl", url);
		JsonObject reply = new JsonObject();
		reply.addProperty("Url", url);
		StubServer.json(exchange, StubServer.envelope("0", "", reply));
	}

	/** GET an uploaded image by its id. */
	private static void image(HttpExchange exchange, byte[] body) throws IOException {
		byte[] image = null;
		try {
			int id = Integer.parseInt(StubServer.query(exchange).getOrDefault("id", ""));
			synchronized (images) {
				image = id >= 0 && id < images.size() ? images.get(id) : null;
			}
		} catch (NumberFormatException e) {
			// no such image
		}
		if (image == null) {
			StubServer.reply(exchange, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.reply(exchange, 200, "application/octet-stream", image);
		}
	}

	/** The parts of a multipart body by name, each part's content as bytes. */
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headers = start + delimiter.length + 2; // past "\r\n" (or "--" at the end)
			int next = indexOf(body, delimiter, headers);
			if (next < 0) {
				break;
			}
			int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
			if (content > 0 && content < next) {
				String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
				int name = head.indexOf("name=\"");
				if (name >= 0) {
					String key = head.substring(name + 6, head.indexOf('"', name + 6));
					int from = content + 4, to = next - 2; // the part ends with "\r\n" before the delimiter
					byte[] value = new byte[Math.max(0, to - from)];
					System.arraycopy(body, from, value, 0, value.length);
					parts.put(key, value);
				}
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
