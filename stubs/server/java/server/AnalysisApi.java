// Part of the stand-in server (see StubServer): the product analysis API, from data/analysis.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The product analysis API of the analysis screens: POST /api/Wjs_AllProductInfo.ashx on
 * 203.0.113.10:1001 and 203.0.113.1:1001. searchType 0 gives each product's listing date, latest
 * price, market value and market price; 2 its lock-up, the lock and unlock dates travelling in
 * market_price and curPrice; 3 its rise since the base date startShangPanDate. The products and
 * their closing prices come from data/analysis.json, dated in days from today.
 */
class AnalysisApi {

	static final Set<String> HOSTS = Set.of("203.0.113.10:1001", "203.0.113.1:1001");

	static void register(StubServer server) {
		server.route("/api/Wjs_AllProductInfo.ashx", AnalysisApi::allProductInfo);
	}

	static void allProductInfo(HttpExchange exchange, byte[] body) throws IOException {
		if (!HOSTS.contains(StubServer.host(exchange))) {
			StubServer.reply(exchange, 404, "text/plain; charset=utf-8", "no such host".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.json(exchange, answer(StubServer.params(body), LocalDate.now()));
	}

	/** One row of the reply with its sort keys by orderType. */
	static class Row {
		final JsonObject fields = new JsonObject();
		final Map<String, Comparable<?>> keys = new HashMap<>();
		String code;
	}

	static String answer(JsonObject params, LocalDate today) {
		JsonObject data = StubServer.data("analysis.json").getAsJsonObject();
		String searchType = StubServer.param(params, "searchType");
		if (!searchType.equals("0") && !searchType.equals("2") && !searchType.equals("3")) {
			return StubServer.envelope("1", "searchType 只能是 0、2 或 3", null);
		}
		LocalDate from = null;
		String date = StubServer.param(params, "startShangPanDate").trim();
		if (!date.isEmpty()) {
			from = parseDate(date);
			if (from == null) {
				return StubServer.envelope("1", "startShangPanDate 不是日期：" + date, null);
			}
		} else if (searchType.equals("3")) {
			return StubServer.envelope("1", "涨幅分析要有 startShangPanDate", null);
		}
		Map<String, JsonObject> exchanges = new HashMap<>();
		for (JsonElement e : data.getAsJsonArray("exchanges")) {
			exchanges.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
		String chosen = exchangeNamed(exchanges, StubServer.param(params, "wjsCode").trim());
		String search = StubServer.param(params, "productCodeOrName").trim().toLowerCase(Locale.ROOT);
		Collator names = Collator.getInstance(Locale.CHINA);

		List<Row> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			String code = p.get("code").getAsString();
			String name = p.get("name").getAsString();
			if (!p.get("wjs").getAsString().equals(chosen)) {
				continue;
			}
			if (!search.isEmpty() && !code.toLowerCase(Locale.ROOT).contains(search)
					&& !name.toLowerCase(Locale.ROOT).contains(search)) {
				continue;
			}
			Row row = searchType.equals("0") ? productRow(p, today, from)
					: searchType.equals("2") ? lockRow(p, today, from) : riseRow(p, today, from);
			if (row == null) {
				continue;
			}
			JsonObject wjs = exchanges.get(p.get("wjs").getAsString());
			row.code = code;
			row.fields.addProperty("pk_id", p.get("id").getAsString());
			row.fields.addProperty("fk_wjs", wjs.get("id").getAsString());
			row.fields.addProperty("product_code", code);
			row.fields.addProperty("product_name", name);
			row.fields.addProperty("wjsName", wjs.get("name").getAsString());
			row.keys.put("4", names.getCollationKey(name));
			rows.add(row);
		}

		Comparator<Row> order = byKey(StubServer.param(params, "orderType").trim(),
				StubServer.param(params, "orderDescOrAsc").trim().equals("1"));
		if (order != null) {
			rows.sort(order);
		}

		int pageSize = number(StubServer.param(params, "pageSize"), rows.size());
		int nowPage = number(StubServer.param(params, "nowPage"), 1);
		JsonArray tables = new JsonArray();
		long first = (long) Math.max(nowPage - 1, 0) * Math.max(pageSize, 0);
		for (long i = first; i < Math.min(first + Math.max(pageSize, 0), rows.size()); i++) {
			JsonObject fields = new JsonObject();
			fields.addProperty("rownumber", String.valueOf(i + 1));
			for (Map.Entry<String, JsonElement> f : rows.get((int) i).fields.entrySet()) {
				fields.add(f.getKey(), f.getValue());
			}
			tables.add(fields);
		}
		JsonObject reply = new JsonObject();
		reply.add("tables", tables);
		return StubServer.envelope("0", "", reply);
	}

	/** The exchange that a wjsCode names (its id or an alias), or null for none. */
	static String exchangeNamed(Map<String, JsonObject> exchanges, String wjsCode) {
		for (JsonObject wjs : exchanges.values()) {
			if (wjs.get("id").getAsString().equalsIgnoreCase(wjsCode)) {
				return wjs.get("code").getAsString();
			}
			for (JsonElement alias : wjs.getAsJsonArray("aliases")) {
				if (alias.getAsString().equalsIgnoreCase(wjsCode)) {
					return wjs.get("code").getAsString();
				}
			}
		}
		return null;
	}

	/** searchType 0: listed on or after from; 12 listing date, 3 latest price, 5 market value, 1 market price. */
	static Row productRow(JsonObject p, LocalDate today, LocalDate from) {
		LocalDate listed = today.plusDays(p.get("listed").getAsInt());
		if (from != null && listed.isBefore(from)) {
			return null;
		}
		BigDecimal quantity = p.get("quantity").getAsBigDecimal();
		BigDecimal listingPrice = new BigDecimal(p.get("listing_price").getAsString());
		BigDecimal price = latestClose(p, today);
		String marketPrice = p.get("market_price").getAsString();
		Row row = new Row();
		row.fields.addProperty("issue_time", listed.getYear() + "/" + listed.getMonthValue() + "/"
				+ listed.getDayOfMonth() + " 0:00:00");
		row.fields.addProperty("total_collection", money(listingPrice.multiply(quantity)));
		row.fields.addProperty("listing_price", money(listingPrice));
		row.fields.addProperty("curPrice", price == null ? "" : money(price));
		row.fields.addProperty("curMarketValue", price == null ? "" : money(price.multiply(quantity)));
		row.fields.addProperty("market_price", marketPrice);
		row.fields.addProperty("commission", p.get("commission").getAsString());
		row.fields.addProperty("agentcode", p.get("agentcode").getAsString());
		row.keys.put("12", listed);
		row.keys.put("3", price);
		row.keys.put("5", price == null ? null : price.multiply(quantity));
		row.keys.put("1", marketPrice.isEmpty() ? null : new BigDecimal(marketPrice));
		return row;
	}

	/** searchType 2: products with a lock-up locked on or after from; 1 lock date, 3 unlock date. */
	static Row lockRow(JsonObject p, LocalDate today, LocalDate from) {
		if (!p.has("lock")) {
			return null;
		}
		LocalDate lock = today.plusDays(p.get("lock").getAsInt());
		LocalDate unlock = today.plusDays(p.get("unlock").getAsInt());
		if (from != null && lock.isBefore(from)) {
			return null;
		}
		Row row = productRow(p, today, null);
		row.fields.addProperty("market_price", lock.toString());
		row.fields.addProperty("curPrice", unlock.toString());
		row.keys.clear();
		row.keys.put("1", lock);
		row.keys.put("3", unlock);
		return row;
	}

	/**
	 * searchType 3: the rise from the close on or before the base date to the latest close; 2 the
	 * rise, 3 the latest price. A product with no close by the base date has no rise.
	 */
	static Row riseRow(JsonObject p, LocalDate today, LocalDate base) {
		BigDecimal newPrice = latestClose(p, today);
		BigDecimal oldPrice = null;
		for (JsonElement c : p.getAsJsonArray("closes")) {
			JsonArray close = c.getAsJsonArray();
			if (!today.plusDays(close.get(0).getAsInt()).isAfter(base)) {
				oldPrice = new BigDecimal(close.get(1).getAsString());
			}
		}
		if (newPrice == null || oldPrice == null || oldPrice.signum() == 0) {
			return null;
		}
		BigDecimal difference = newPrice.subtract(oldPrice);
		BigDecimal rise = difference.divide(oldPrice, 6, RoundingMode.HALF_UP);
		Row row = new Row();
		row.fields.addProperty("NewCurPrice", money(newPrice));
		row.fields.addProperty("XiangChaPrice", money(difference));
		row.fields.addProperty("OldCurPrice", money(oldPrice));
		row.fields.addProperty("ZhangFu", rise.toPlainString());
		row.keys.put("2", rise);
		row.keys.put("3", newPrice);
		return row;
	}

	/** The close of the latest day up to today, or null if none. */
	static BigDecimal latestClose(JsonObject p, LocalDate today) {
		BigDecimal price = null;
		for (JsonElement c : p.getAsJsonArray("closes")) {
			JsonArray close = c.getAsJsonArray();
			if (close.get(0).getAsInt() <= 0) {
				price = new BigDecimal(close.get(1).getAsString());
			}
		}
		return price;
	}

	/** By the key of orderType (rows without it last), then by code; null for an unknown orderType. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Comparator<Row> byKey(String orderType, boolean descending) {
		if (!List.of("1", "2", "3", "4", "5", "12").contains(orderType)) {
			return null;
		}
		Comparator<Comparable> values = descending ? Comparator.reverseOrder() : Comparator.naturalOrder();
		Comparator<Row> order = Comparator.comparing(row -> (Comparable) row.keys.get(orderType),
				Comparator.nullsLast(values));
		return order.thenComparing(row -> row.code);
	}

	/** yyyy-MM-dd or yyyy-M-d; a day past the month's end means its last day. */
	static LocalDate parseDate(String text) {
		String[] parts = text.split("[-/ ]");
		try {
			YearMonth month = YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
			int day = Integer.parseInt(parts[2]);
			return day < 1 ? null : month.atDay(Math.min(day, month.lengthOfMonth()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
