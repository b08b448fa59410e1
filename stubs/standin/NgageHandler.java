// Stand-in for the nGage achievements service (the server behind com.drarelin.ngage.ApiClient), part
// of the local stand-in server on 127.0.0.1 (GameServer mounts it at /ngage). It keeps, in memory, each
// device's achievement records and the rewards they have earned. Actions (GET /ngage/<action>?udid=..):
//   create   new user (success 1) or the existing one (success 0), with its records
//   login    a known user's records; an unknown udid gets success 0 and an "error"
//   event    action=<code>[&value=n]: counts the action (or keeps the highest value) in every record
//            with that code; a record reaching its limit adds its score to the pending rewards
//   records  the user's records
//   rewards  the pending reward amount, handed out once
// Every reply is {"result":{...}}; records are [{"name":group,"entries":[{name,code,message,slot,score,
// limit,count,timeout,level,kind}]}]; "time" is the service clock in milliseconds. recordNames(udid)
// tells tests what the service holds.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NgageHandler implements HttpHandler {

	static final String JSON = "application/json; charset=utf-8";

	/** Kind of record that counts its action. */
	public static final int KIND_COUNT = 0;
	/** Kind of record that keeps the highest value reported with its action. */
	public static final int KIND_VALUE = 1;

	private static final class Record {
		final String group, name, code, message;
		final int slot, score, limit, level, kind;
		int count;

		Record(String group, int slot, String name, String code, String message, int limit, int score, int level, int kind) {
			this.group = group;
			this.slot = slot;
			this.name = name;
			this.code = code;
			this.message = message;
			this.limit = limit;
			this.score = score;
			this.level = level;
			this.kind = kind;
		}

		Record copy() {
			return new Record(group, slot, name, code, message, limit, score, level, kind);
		}
	}

	private static final class User {
		final List<Record> records = new ArrayList<Record>();
		int pendingReward;
	}

	/** The records every new user starts with; the first one counts launches (nGage checks it). */
	private static final List<Record> catalogue = new ArrayList<Record>();
	/** One service per process (GameServer starts one server), so the users are kept statically. */
	private static final Map<String, User> users = new HashMap<String, User>();

	static {
		catalogue.add(new Record("Getting started", 0, "Welcome aboard", "launch", "Open the game", 1, 5, 1, KIND_COUNT));
		catalogue.add(new Record("Getting started", 1, "Regular visitor", "launch", "Open the game 5 times", 5, 10, 2, KIND_COUNT));
		catalogue.add(new Record("Getting started", 2, "Devoted keeper", "launch", "Open the game 25 times", 25, 25, 3, KIND_COUNT));
		catalogue.add(new Record("Angler", 3, "First catch", "catch", "Catch a fish", 1, 5, 1, KIND_COUNT));
		catalogue.add(new Record("Angler", 4, "Seasoned angler", "catch", "Catch 50 fish", 50, 20, 2, KIND_COUNT));
		catalogue.add(new Record("Angler", 5, "Rising star", "level", "Reach level 10", 10, 15, 1, KIND_VALUE));
	}

	/** A new service (GameServer makes one each time it starts) starts with no users. */
	public NgageHandler() {
		synchronized (NgageHandler.class) {
			users.clear();
		}
	}

	/** The names of a user's records in the order they are sent; empty for an unknown udid. */
	public static synchronized List<String> recordNames(String udid) {
		List<String> names = new ArrayList<String>();
		User user = users.get(udid);
		if (user != null) {
			for (Record record : user.records) {
				names.add(record.name);
			}
		}
		return names;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String action = path.substring(path.lastIndexOf('/') + 1);
			String result = answer(action, GameServer.form(exchange.getRequestURI().getRawQuery()));
			if (result == null) {
				GameServer.send(exchange, 404, JSON, "{\"error\":\"unknown action\"}");
			} else {
				GameServer.send(exchange, 200, JSON, "{\"result\":" + result + "}");
			}
		} finally {
			exchange.close();
		}
	}

	private static synchronized String answer(String action, Map<String, List<String>> params) {
		String udid = GameServer.get(params, "udid");
		if (!action.equals("create") && !action.equals("login") && !action.equals("event")
				&& !action.equals("records") && !action.equals("rewards")) {
			return null;
		}
		if (udid.isEmpty()) {
			return failure("udid missing");
		}
		User user = users.get(udid);

		if (action.equals("create")) {
			boolean created = user == null;
			if (created) {
				user = new User();
				for (Record record : catalogue) {
					user.records.add(record.copy());
				}
				users.put(udid, user);
			}
			return "{\"success\":" + (created ? 1 : 0) + ",\"records\":" + recordsJson(user) + ",\"time\":" + System.currentTimeMillis() + "}";
		}
		if (user == null) {
			return failure("unknown user");
		}
		if (action.equals("event")) {
			String code = GameServer.get(params, "action");
			if (code.isEmpty()) {
				return failure("action missing");
			}
			long value;
			try {
				value = params.containsKey("value") ? Long.parseLong(GameServer.get(params, "value")) : 0;
			} catch (NumberFormatException e) {
				return failure("bad value");
			}
			List<String> completed = new ArrayList<String>();
			for (Record record : user.records) {
				if (!record.code.equals(code)) {
					continue;
				}
				boolean wasDone = record.count >= record.limit;
				if (record.kind == KIND_VALUE) {
					record.count = (int) Math.max(record.count, Math.min(value, Integer.MAX_VALUE));
				} else {
					record.count++;
				}
				if (!wasDone && record.count >= record.limit) {
					user.pendingReward += record.score;
					completed.add(GameServer.json(record.name));
				}
			}
			return "{\"success\":1,\"completed\":" + completed + ",\"time\":" + System.currentTimeMillis() + "}";
		}
		if (action.equals("rewards")) {
			int amount = user.pendingReward;
			user.pendingReward = 0;
			return "{\"success\":1,\"amount\":" + amount + "}";
		}
		return "{\"success\":1,\"records\":" + recordsJson(user) + ",\"time\":" + System.currentTimeMillis() + "}";
	}

	private static String failure(String message) {
		return "{\"success\":0,\"error\":" + GameServer.json(message) + "}";
	}

	private static String recordsJson(User user) {
		StringBuilder json = new StringBuilder("[");
		String group = null;
		for (Record record : user.records) {
			if (!record.group.equals(group)) {
				if (group != null) {
					json.append("]},");
				}
				group = record.group;
				json.append("{\"name\":").append(GameServer.json(group)).append(",\"entries\":[");
			} else {
				json.append(',');
			}
			json.append("{\"name\":").append(GameServer.json(record.name))
					.append(",\"code\":").append(GameServer.json(record.code))
					.append(",\"message\":").append(GameServer.json(record.message))
					.append(",\"slot\":").append(record.slot)
					.append(",\"score\":").append(record.score)
					.append(",\"limit\":").append(record.limit)
					.append(",\"count\":").append(record.count)
					.append(",\"timeout\":0")
					.append(",\"level\":").append(record.level)
					.append(",\"kind\":").append(record.kind)
					.append('}');
		}
		if (group != null) {
			json.append("]}");
		}
		return json.append(']').toString();
	}
}
