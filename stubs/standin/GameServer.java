// Stand-in for the game's server (what ServerApi/NetworkTask, the legacy sign-up API UserRestAPI and
// EventTracker call), on 127.0.0.1 at the port of the server_base_url setting. It keeps accounts (e-mail, PIN,
// nickname, devices, token, cloud save, tank), friends and invites, gifts, walls, news, sales and
// pushed analytics in memory. Replies are {"status":bool,"code":20000|6xxxx,"message":..,"data":{..}}.
// It also mounts the nGage service (/ngage), the stats pings (/stats) and Twitter's OAuth (/oauth).
// PINs are "mailed" by printing them. start()/startForApp() run it once; stop() ends it and its memory.
package standin;

import android.content.Context;
import android.net.Uri;

import com.minetia.aquapets.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class GameServer implements HttpHandler {

	/** The port of server_base_url (src/main/res/values/server.xml). */
	public static final int PORT = 8765;
	/** The release the server announces (the manifest's versionName). */
	static final String VERSION = "1.0.3";

	static class Account {
		String email, pin, nickname, icon = "", token, save, tank;
		int level = 1;
		long tankChangedAt;
		Set<String> devices = new LinkedHashSet<String>();
		Set<Account> friends = new LinkedHashSet<Account>();
		Set<Account> muted = new LinkedHashSet<Account>();
		List<Object> acceptedInvites = new ArrayList<Object>();
		List<Comment> wall = new ArrayList<Comment>();
	}
	static class Invite { String id, type; Account from; List<String> to; Set<Account> acceptedBy = new LinkedHashSet<Account>(); }
	static class Gift { String id, entity; Account from, receiver; boolean claimed; }
	static class Comment { String id, body; Account commenter; long time; }

	private static HttpServer server;
	private static final Random random = new Random();
	static List<Account> accounts;
	static List<Invite> invites;
	static List<Gift> gifts;
	static List<Object> news;
	static Map<String, List<Object>> sales;
	static List<String> shortUrls;
	static List<Object> installs;
	static List<String> pushedEvents;
	static List<Map<String, Object>> players;

	/** A fresh server's memory: three players with tanks to visit, a welcome news item, no sales. */
	private static void seed() {
		accounts = new ArrayList<Account>();
		invites = new ArrayList<Invite>();
		gifts = new ArrayList<Gift>();
		news = new ArrayList<Object>();
		sales = new LinkedHashMap<String, List<Object>>();
		shortUrls = new ArrayList<String>();
		installs = new ArrayList<Object>();
		pushedEvents = new ArrayList<String>();
		players = new ArrayList<Map<String, Object>>();
		for (String shop : new String[] { "rods", "baits", "foods", "backgrounds" }) sales.put(shop, new ArrayList<Object>());
		news.add(map("action", "news_action", "title", "Welcome to Aqua Pets", "content", "Catch fish and fill your tank!",
				"pub_ident", "news_welcome"));
		String[][] seeds = { { "CoralKid", "fish_icon_anthias01", "{\"anthias01\":2,\"clownfish01\":1}" },
				{ "ReefRanger", "fish_icon_clownfish01", "{\"clownfish01\":3}" },
				{ "KelpQueen", "fish_icon_anthias02", "{\"anthias02\":1,\"anthias01\":1}" } };
		for (String[] p : seeds) {
			Account a = new Account();
			a.email = p[0].toLowerCase() + "@players.standin";
			a.pin = pin();
			a.nickname = p[0];
			a.icon = p[1];
			a.tank = "{\"tankBackground\":\"tank_background01\",\"fishInTank\":" + p[2] + ",\"tankContents\":3}";
			accounts.add(a);
		}
	}

	/** Starts the server at the port of the app's server_base_url setting. */
	public static void startForApp(Context app) {
		start(Uri.parse(app.getString(R.string.server_base_url)).getPort());
	}

	/** Starts the server once at PORT. */
	public static void start() {
		start(PORT);
	}

	/**
	 * Starts the server unless it runs; its memory starts fresh. A port held by another copy (another
	 * JVM) is waited for a while, then left to that copy.
	 */
	private static synchronized void start(int port) {
		if (server != null) return;
		try {
			HttpServer s = null;
			for (int attempt = 0; s == null; attempt++) {
				try {
					s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				} catch (BindException e) {
					if (attempt == 200) {
						System.err.println("[standin] port " + port + " is served by another copy: " + e.getMessage());
						return;
					}
					Thread.sleep(100);
				}
			}
			seed();
			s.createContext("/", new GameServer());
			s.createContext("/ngage", new NgageHandler());
			s.createContext("/stats", new StatsHandler());
			TwitterHandler twitter = new TwitterHandler();
			s.createContext("/oauth", twitter);
			s.createContext("/1.1", twitter);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
			// Started from a daemon thread so its dispatcher thread is a daemon too and never holds the JVM.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stops the server; what it kept is gone. */
	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
	}

	/** The PIN last mailed to the address (null for none). */
	public static synchronized String pinFor(String email) {
		Account a = accounts == null ? null : byEmail(email);
		return a == null ? null : a.pin;
	}

	public void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		String reply;
		synchronized (GameServer.class) {
			if (path.startsWith("/s/")) {
				int n = Integer.parseInt(path.substring(3));
				ex.getResponseHeaders().set("Location", n < shortUrls.size() ? shortUrls.get(n) : "/");
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			Map<String, List<String>> params = form(ex.getRequestURI().getRawQuery());
			if (!path.equals("/events")) params.putAll(form(body));
			reply = route(path, params, body, "http://" + ex.getRequestHeaders().getFirst("Host"));
		}
		if (reply == null) send(ex, 404, "text/plain", "not found");
		else send(ex, 200, "application/json", reply);
	}

	/** Sends a reply of the type, then closes the exchange's body. */
	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	private static String route(String path, Map<String, List<String>> p, String body, String base) {
		Account me = byToken(get(p, "user[token]"));
		String email = get(p, "user[email]");
		String uuid = get(p, "user[uuid]");
		long now = System.currentTimeMillis() / 1000L;
		switch (path) {
		case "/token": {
			Account a = byEmail(email);
			if (a == null || !a.devices.contains(uuid)) return fail(60006, "bpapi_session_invalid_message");
			return ok(session(a));
		}
		case "/register": {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(60003, "bpapi_email_invalid_message");
			Account a = byEmail(email);
			if (a != null) {
				mail(a);
				return fail(60004, "bpapi_account_exists");
			}
			a = new Account();
			a.email = email;
			a.pin = pin();
			accounts.add(a);
			store(a, p, now);
			if (!Boolean.parseBoolean(get(p, "confirmed"))) {
				mail(a);
				return ok(map());
			}
			a.devices.add(uuid);
			return ok(session(a));
		}
		case "/check_secret_code":
		case "/recover": {
			Account a = byEmail(email);
			if (a == null) return fail(60005, "bpapi_account_no_recovery");
			if (!a.pin.equals(get(p, "code").trim())) return fail(60007, "bpapi_invalid_recovery_pin");
			a.devices.add(uuid);
			return ok(path.equals("/recover") ? session(a) : map());
		}
		case "/request_recovery": {
			Account a = byEmail(email);
			if (a == null) return fail(60005, "bpapi_account_no_recovery");
			a.pin = pin();
			mail(a);
			return ok(map());
		}
		case "/friends":
			return ok(friendList(me, now));
		case "/sales":
			return ok(map("sales", sales));
		case "/time":
			return ok(map("timestamp", now));
		case "/shorten":
			shortUrls.add(get(p, "url"));
			return ok(map("id", base + "/s/" + (shortUrls.size() - 1)));
		case "/install":
			installs.add(map("invite_id", get(p, "invite_id"), "utm_source", get(p, "utm_source"),
					"utm_medium", get(p, "utm_medium"), "utm_campaign", get(p, "utm_campaign")));
			return ok(map());
		case "/events":
			pushedEvents.add(body);
			return ok(map());
		case "/players.json": // the legacy sign-up API (UserRestAPI): {"player":{id,username,email}}
			players.add(map("id", players.size() + 1, "username", get(p, "username"), "email", get(p, "email")));
			return json(map("player", players.get(players.size() - 1)));
		}
		if (path.matches("/players/update/\\d+\\.json")) {
			int id = Integer.parseInt(path.replaceAll("\\D", ""));
			if (id < 1 || id > players.size()) return null;
			players.get(id - 1).putAll(map("username", get(p, "username"), "email", get(p, "email")));
			return json(map("player", players.get(id - 1)));
		}
		if (!Arrays.asList("/nickname", "/save", "/load", "/friends/request", "/friends/accept", "/gifts/send",
				"/gifts/accept", "/mute", "/tanks/random", "/tanks/friend", "/wall", "/wall/post", "/wall/delete").contains(path)) {
			return null;
		}
		if (me == null) return fail(60002, "bpapi_session_invalid_message");
		switch (path) {
		case "/nickname": {
			String name = get(p, "username").trim();
			Account other = byNickname(name);
			if (!name.matches("[A-Za-z0-9_]{3,16}") || (other != null && other != me)) return fail(60008, "bpapi_invalid_nickname");
			me.nickname = name;
			return ok(map());
		}
		case "/save":
			store(me, p, now);
			return ok(map());
		case "/load":
			if (me.save == null) return fail(60106, "bpapi_aquapets_no_save");
			return ok(map("game_data", me.save));
		case "/friends/request": {
			Invite invite = new Invite();
			invite.id = UUID.randomUUID().toString();
			invite.type = get(p, "type");
			invite.from = me;
			invite.to = p.containsKey("to[]") ? p.get("to[]") : new ArrayList<String>();
			invites.add(invite);
			// a seeded player, named by nickname or e-mail, accepts at once
			for (String to : invite.to) for (Account a : accounts) {
				if (a.email.endsWith("@players.standin") && (to.equalsIgnoreCase(a.nickname) || to.equalsIgnoreCase(a.email))) accept(invite, a);
			}
			return ok(map("invite_id", invite.id));
		}
		case "/friends/accept": {
			Invite invite = null;
			for (Invite i : invites) if (i.id.equals(get(p, "invite_id"))) invite = i;
			if (invite == null || invite.from == me) return fail(60005, "bpapi_generic_failure_message");
			accept(invite, me);
			return ok(map());
		}
		case "/gifts/send": {
			Gift gift = new Gift();
			gift.id = UUID.randomUUID().toString();
			gift.entity = get(p, "gift_id");
			gift.from = me;
			if ("username".equals(get(p, "type"))) {
				gift.receiver = byNickname(get(p, "receiver"));
				if (gift.receiver == null) return fail(60005, "bpapi_generic_failure_message");
			}
			gifts.add(gift);
			return ok(map("gift", map("uuid", gift.id)));
		}
		case "/gifts/accept": {
			for (Gift g : gifts) {
				if (!g.id.equals(get(p, "gift_id")) || g.claimed) continue;
				// A gift sent by link goes to whoever accepts it first; accepting it again claims it.
				if (g.receiver == null) g.receiver = me;
				else if (g.receiver == me) g.claimed = true;
				else continue;
				return ok(map());
			}
			return fail(60005, "bpapi_generic_failure_message");
		}
		case "/mute": {
			Account other = byNickname(get(p, "username"));
			if (other == null) return fail(60005, "bpapi_generic_failure_message");
			if (Boolean.parseBoolean(get(p, "muted"))) me.muted.add(other);
			else me.muted.remove(other);
			return ok(map());
		}
		case "/tanks/random": {
			List<Account> candidates = new ArrayList<Account>();
			for (Account a : accounts) if (a != me && a.nickname != null && a.tank != null && !me.friends.contains(a)) candidates.add(a);
			if (candidates.isEmpty()) return fail(60005, "bpapi_generic_failure_message");
			Account a = candidates.get(random.nextInt(candidates.size()));
			return ok(map("username", a.nickname, "tank_data", a.tank, "timestamp", now));
		}
		case "/tanks/friend": {
			Account a = byNickname(get(p, "owner"));
			return ok(map("tank_data", a == null ? null : a.tank, "timestamp", now));
		}
		case "/wall": {
			Account owner = byNickname(get(p, "owner"));
			List<Object> list = new ArrayList<Object>();
			if (owner != null) for (Comment c : owner.wall) list.add(map("user", owner.nickname, "uuid", c.id, "timestamp", c.time,
					"commenter", c.commenter.nickname, "body", c.body, "icon", c.commenter.icon));
			return ok(map("comments", list));
		}
		case "/wall/post": {
			Account owner = byNickname(get(p, "owner"));
			if (owner == null) return fail(60005, "bpapi_generic_failure_message");
			if (me.nickname == null || owner.muted.contains(me)) return fail(60010, "bpapi_not_allowed_to_comment_body");
			Comment c = new Comment();
			c.id = UUID.randomUUID().toString();
			c.body = get(p, "body");
			c.commenter = me;
			c.time = now;
			owner.wall.add(c);
			return ok(map());
		}
		default: { // "/wall/delete"
			for (Account owner : accounts) for (Comment c : owner.wall) {
				if (!c.id.equals(get(p, "comment_id"))) continue;
				if (owner != me && c.commenter != me) return fail(60010, "bpapi_not_allowed_to_comment_body");
				boolean all = Boolean.parseBoolean(get(p, "all"));
				owner.wall.removeIf(x -> x == c || (all && x.commenter == c.commenter));
				return ok(map());
			}
			return fail(60005, "bpapi_generic_failure_message");
		}
		}
	}

	private static Map<String, Object> friendList(Account me, long now) {
		Map<String, Object> data = map("notifications", map("timestamp", now, "system", news),
				"events", map("tapjoy", map("pearls", new ArrayList<Object>())), "version", map("aqua_pets", VERSION));
		if (me == null) return data;
		List<Object> friends = new ArrayList<Object>();
		for (Account f : me.friends) friends.add(map("username", f.nickname, "level", f.level, "icon", f.icon,
				"tank_changed_at", f.tankChangedAt, "muted", me.muted.contains(f), "friends_count", f.friends.size(), "fbID", ""));
		List<Object> received = new ArrayList<Object>();
		for (Invite i : invites) {
			if (!i.type.equals("username") || i.acceptedBy.contains(me) || me.friends.contains(i.from)) continue;
			for (String to : i.to) if (to.equalsIgnoreCase(me.nickname)) received.add(person(i.id, i.from));
		}
		List<Object> giftList = new ArrayList<Object>();
		for (Gift g : gifts) if (g.receiver == me && !g.claimed) giftList.add(map("from", g.from.nickname, "is_refund", false,
				"entity", g.entity, "quantity", 1, "uuid", g.id));
		data.put("friendlist", friends);
		data.put("invites", received);
		data.put("accepted_invites", new ArrayList<Object>(me.acceptedInvites));
		data.put("gifts", giftList);
		me.acceptedInvites.clear();
		return data;
	}

	/** The player takes the invite: both are friends, and the sender's next friend list holds it. */
	private static void accept(Invite invite, Account by) {
		if (invite.acceptedBy.add(by) && by.friends.add(invite.from)) {
			invite.from.friends.add(by);
			invite.from.acceptedInvites.add(person(invite.id, by));
		}
	}

	private static Map<String, Object> session(Account a) {
		if (a.token == null) a.token = UUID.randomUUID().toString();
		return map("token", a.token, "player_username", a.nickname);
	}

	private static void store(Account a, Map<String, List<String>> p, long now) {
		a.save = get(p, "game_data");
		a.level = Integer.parseInt(get(p, "level"));
		a.icon = get(p, "icon");
		String tank = get(p, "tank_data");
		if (!tank.equals(a.tank)) a.tankChangedAt = now;
		a.tank = tank;
	}

	private static Map<String, Object> person(String id, Account a) {
		return map("uuid", id, "username", a.nickname, "level", a.level, "icon", a.icon);
	}

	private static void mail(Account a) {
		System.out.println("[standin] mail to " + a.email + ": your Aqua Pets PIN is " + a.pin);
	}

	private static String pin() {
		return String.format("%04d", random.nextInt(10000));
	}

	private static Account byEmail(String email) {
		for (Account a : accounts) if (a.email.equalsIgnoreCase(email)) return a;
		return null;
	}

	private static Account byNickname(String name) {
		for (Account a : accounts) if (a.nickname != null && a.nickname.equalsIgnoreCase(name)) return a;
		return null;
	}

	private static Account byToken(String token) {
		for (Account a : accounts) if (a.token != null && a.token.equals(token)) return a;
		return null;
	}

	// == Wire format ==

	private static String ok(Map<String, Object> data) {
		return json(map("status", true, "code", 20000, "message", "ok", "data", data));
	}

	private static String fail(int code, String message) {
		return json(map("status", false, "code", code, "message", message));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String get(Map<String, List<String>> p, String name) {
		return p.containsKey(name) ? p.get(name).get(0) : "";
	}

	static Map<String, List<String>> form(String text) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		if (text == null) return params;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return params;
	}

	/** Maps, lists, strings, numbers, booleans and null as JSON. */
	static String json(Object o) {
		if (o == null) return "null";
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (!(o instanceof String)) return String.valueOf(o);
		b.append('"');
		for (char c : ((String) o).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
