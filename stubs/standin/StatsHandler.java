// Stand-in for the stats tracking host that com.drarelin.statstracker.StatsTracker pings, part of the
// local stand-in server on 127.0.0.1 (GameServer mounts it at /stats). A ping is
// GET /stats/track/<create|login|purchaseinapp>/app_bundle_id/<package>[/<name>/<value>]...; each one
// is kept in memory, in order, with its path segments as name/value fields (percent-decoded); tests
// read them with pings() and awaitPing().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatsHandler implements HttpHandler {

	/** One ping as it arrived. */
	public static final class Ping {
		public final String action;
		public final Map<String, String> fields;

		Ping(String action, Map<String, String> fields) {
			this.action = action;
			this.fields = Collections.unmodifiableMap(fields);
		}
	}

	/** One stats host per process (GameServer starts one server), so the pings are kept statically. */
	private static final List<Ping> pings = new ArrayList<Ping>();

	/** A new stats host (GameServer makes one each time it starts) starts with no pings. */
	public StatsHandler() {
		synchronized (pings) {
			pings.clear();
		}
	}

	public static List<Ping> pings() {
		synchronized (pings) {
			return new ArrayList<Ping>(pings);
		}
	}

	/**
	 * Waits for a ping of an action among the pings from index since on (pings().size() taken
	 * before the pings are sent).
	 *
	 * @return the first such ping, or null if none came within the time
	 */
	public static Ping awaitPing(String action, int since, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (pings) {
			for (;;) {
				for (int i = since; i < pings.size(); i++) {
					if (pings.get(i).action.equals(action)) {
						return pings.get(i);
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				pings.wait(left);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String[] segments = exchange.getRequestURI().getRawPath().split("/");
			// "", "stats", "track", action, then name/value pairs starting with app_bundle_id
			int first = 1;
			while (first < segments.length && !segments[first].equals("track")) {
				first++;
			}
			int pairs = first + 2;
			if (first >= segments.length - 1 || (segments.length - pairs) % 2 != 0 || segments.length - pairs < 2
					|| !segments[pairs].equals("app_bundle_id")) {
				GameServer.send(exchange, 400, NgageHandler.JSON, "{\"success\":false}");
				return;
			}
			String action = segments[first + 1];
			if (!action.equals("create") && !action.equals("login") && !action.equals("purchaseinapp")) {
				GameServer.send(exchange, 404, NgageHandler.JSON, "{\"success\":false}");
				return;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (int i = pairs; i < segments.length; i += 2) {
				fields.put(decode(segments[i]), decode(segments[i + 1]));
			}
			synchronized (pings) {
				pings.add(new Ping(action, fields));
				pings.notifyAll();
			}
			GameServer.send(exchange, 200, NgageHandler.JSON, "{\"success\":true}");
		} finally {
			exchange.close();
		}
	}

	private static String decode(String segment) throws IOException {
		return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
	}
}
