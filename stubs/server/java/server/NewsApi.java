// Part of the stand-in server (see StubServer): the news and notice portals, from data/news.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The news and notice portal: /index.php?m=api&c=index&a=news_category&cid=..&p=.. lists one
 * category's articles a page at a time, newest first; a=news_show&id=.. is one article's page.
 * Articles are stored in data/news.json (id, catid, title, description, inputtime, content).
 */
class NewsApi {
	static final int PAGE_SIZE = 10;

	static void register(StubServer server) {
		server.route("/index.php", (exchange, body) -> {
			Map<String, String> query = StubServer.query(exchange);
			String action = query.getOrDefault("a", "");
			if (action.equals("news_category")) {
				StubServer.json(exchange, category(query.getOrDefault("cid", ""),
						Integer.parseInt(query.getOrDefault("p", "1"))).toString());
			} else if (action.equals("news_show")) {
				JsonObject article = find(query.getOrDefault("id", ""));
				StubServer.reply(exchange, article == null ? 404 : 200, "text/html; charset=utf-8",
						page(article).getBytes(StandardCharsets.UTF_8));
			} else {
				StubServer.reply(exchange, 404, "text/plain; charset=utf-8",
						("no such action: " + action).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** Page p (from 1) of the category's articles, newest first, without their content. */
	static JsonArray category(String cid, int p) {
		List<JsonObject> articles = new ArrayList<>();
		for (JsonElement e : StubServer.data("news.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("catid").getAsString().equals(cid)) {
				articles.add(e.getAsJsonObject());
			}
		}
		articles.sort(Comparator.comparing((JsonObject a) -> a.get("inputtime").getAsString()).reversed());
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, (p - 1) * PAGE_SIZE); i < Math.min(articles.size(), p * PAGE_SIZE); i++) {
			JsonObject row = articles.get(i).deepCopy();
			row.remove("content");
			page.add(row);
		}
		return page;
	}

	static JsonObject find(String id) {
		for (JsonElement e : StubServer.data("news.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The article as a page: title, time, then its stored HTML content. */
	static String page(JsonObject article) {
		if (article == null) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>文章不存在</p></body></html>";
		}
		String title = escape(article.get("title").getAsString());
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ "<h2>" + title + "</h2><p>" + escape(article.get("inputtime").getAsString()) + "</p>"
				+ article.get("content").getAsString() + "</body></html>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
