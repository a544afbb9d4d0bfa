// Part of the stand-in server (see StubServer): the quote and product-data servers, from data/market*.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The quote and product-data servers. /tradeweb/hq/getHqV_lbData.jsp gives the quote table of the
 * exchange named by the port (data/market.json, keyed by port) with SumNum and SumMoney summed from
 * its rows' TotalAmount and TotalMoney; /tradeweb/refreshHQ gives the southern exchange's table
 * (data/market_nf.json) with sn and sm summed from ta and tm; /Handler/Information.ashx?
 * option=ProductDataList&order=<Field> desc|asc&source=.. gives that source's products
 * (data/market_data.json) sorted by the field, numbers by value, with row_num_ber and sumCurPrice.
 */
class MarketApi {

	static void register(StubServer server) {
		server.route("/tradeweb/hq/getHqV_lbData.jsp", (exchange, body) -> {
			String host = StubServer.host(exchange);
			JsonElement market = StubServer.data("market.json").getAsJsonObject()
					.get(host.substring(host.lastIndexOf(':') + 1));
			if (market == null) {
				StubServer.reply(exchange, 404, "text/plain; charset=utf-8",
						("no quotes at " + host).getBytes(StandardCharsets.UTF_8));
				return;
			}
			StubServer.json(exchange, quotes(market.getAsJsonObject(), "SumNum", "TotalAmount", "SumMoney",
					"TotalMoney").toString());
		});
		server.route("/tradeweb/refreshHQ", (exchange, body) -> StubServer.json(exchange,
				quotes(StubServer.data("market_nf.json").getAsJsonObject(), "sn", "ta", "sm", "tm").toString()));
		server.route("/Handler/Information.ashx", (exchange, body) -> {
			Map<String, String> query = StubServer.query(exchange);
			if (!query.getOrDefault("option", "").equals("ProductDataList")) {
				StubServer.reply(exchange, 404, "text/plain; charset=utf-8",
						("no such option: " + query.get("option")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			StubServer.json(exchange, products(query.getOrDefault("source", ""),
					query.getOrDefault("order", "")).toString());
		});
	}

	/** The stored table with the two totals summed from its rows. */
	static JsonObject quotes(JsonObject stored, String sumNum, String amount, String sumMoney, String money) {
		JsonObject reply = stored.deepCopy();
		BigDecimal num = BigDecimal.ZERO;
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement row : stored.getAsJsonArray("tables")) {
			num = num.add(new BigDecimal(row.getAsJsonObject().get(amount).getAsString()));
			total = total.add(new BigDecimal(row.getAsJsonObject().get(money).getAsString()));
		}
		reply.addProperty(sumNum, num.toPlainString());
		reply.addProperty(sumMoney, total.toPlainString());
		return reply;
	}

	/** The source's products sorted by order ("<Field> desc" or "<Field> asc"), numbered from 1. */
	static JsonArray products(String source, String order) {
		List<JsonObject> rows = new ArrayList<>();
		BigDecimal sumCurPrice = BigDecimal.ZERO;
		for (JsonElement e : StubServer.data("market_data.json").getAsJsonArray()) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("Source").getAsString().equals(source)) {
				rows.add(row.deepCopy());
				sumCurPrice = sumCurPrice.add(new BigDecimal(row.get("CurPrice").getAsString()));
			}
		}
		String[] parts = order.trim().split("\\s+");
		if (!parts[0].isEmpty()) {
			Comparator<JsonObject> byField = (a, b) -> compare(value(a, parts[0]), value(b, parts[0]));
			rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? byField.reversed() : byField);
		}
		JsonArray reply = new JsonArray();
		for (JsonObject row : rows) {
			row.addProperty("row_num_ber", String.valueOf(reply.size() + 1));
			row.addProperty("sumCurPrice", sumCurPrice.toPlainString());
			reply.add(row);
		}
		return reply;
	}

	static String value(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** Numbers by value, anything else as text. */
	static int compare(String a, String b) {
		try {
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
