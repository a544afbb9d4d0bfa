/*
 * The study APIs of the stand-in server: the videos of the video room's tabs
 * (data/study_videos.json) and the hot campaigns (data/study_activities.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StudyApi {

	static void register(StubServer server) {
		// The videos of one tab (FkDicStudyState) and type (IdTypes), by `sorting` as a number; paged.
		server.route("/api/Wjs_StudyData.ashx", (exchange, body) -> {
			JsonObject params = StubServer.params(body);
			String state = StubServer.param(params, "FkDicStudyState");
			String type = StubServer.param(params, "IdTypes");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement stored : StubServer.data("study_videos.json").getAsJsonArray()) {
				JsonObject row = stored.getAsJsonObject().deepCopy();
				if (state.equals(row.get("fk_dict_study_state").getAsString())
						&& type.equals(row.get("id_type").getAsString())) {
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparingDouble(row -> Double.parseDouble(row.get("sorting").getAsString())));
			for (int i = 0; i < rows.size(); i++) {
				rows.get(i).addProperty("rownumber", String.valueOf(i + 1));
			}
			StubServer.json(exchange, StubServer.envelope("0", "", tables(page(rows, params))));
		});
		// The campaigns whose name holds activityName ("" for all), in stored order; paged.
		server.route("/api/Wjs_ActivityInfo.ashx", (exchange, body) -> {
			JsonObject params = StubServer.params(body);
			String name = StubServer.param(params, "activityName");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement stored : StubServer.data("study_activities.json").getAsJsonArray()) {
				if (stored.getAsJsonObject().get("activity_name").getAsString().contains(name)) {
					rows.add(stored.getAsJsonObject());
				}
			}
			StubServer.json(exchange, StubServer.envelope("0", "", tables(page(rows, params))));
		});
	}

	/** Page nowPage (from 1) of pageSize rows. */
	private static List<JsonObject> page(List<JsonObject> rows, JsonObject params) {
		int size = Integer.parseInt(StubServer.param(params, "pageSize"));
		int from = Math.min((Integer.parseInt(StubServer.param(params, "nowPage")) - 1) * size, rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** ReplyContent of a list: {"tables":[…]}. */
	private static JsonObject tables(List<JsonObject> rows) {
		JsonArray tables = new JsonArray();
		rows.forEach(tables::add);
		JsonObject content = new JsonObject();
		content.add("tables", tables);
		return content;
	}
}
