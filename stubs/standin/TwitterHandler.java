// Stand-in for Twitter's OAuth 1.0a endpoints (what Signpost's DefaultOAuthProvider calls), part of
// the local stand-in server on 127.0.0.1 (GameServer mounts it at /oauth). Signatures are not
// checked. POST /oauth/request_token -> oauth_token, oauth_token_secret, oauth_callback_confirmed;
// GET /oauth/authorize?oauth_token=.. -> redirect to the callback (aquapets://..) with oauth_verifier;
// POST /oauth/access_token with that token and verifier -> the user's oauth_token and secret;
// POST /1.1/statuses/update_with_media.json signed with such a token -> the tweet is kept (tweets()).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterHandler implements HttpHandler {

	private static final String FORM = "application/x-www-form-urlencoded";

	/** Request token -> {callback, verifier once authorized}. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final java.util.Set<String> accessTokens = new java.util.HashSet<String>();
	private static final List<byte[]> tweets = new java.util.ArrayList<byte[]>();

	/** The bodies of the tweets posted so far. */
	public static synchronized List<byte[]> tweets() {
		return new java.util.ArrayList<byte[]>(tweets);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> oauth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, List<String>> e : GameServer.form(ex.getRequestURI().getRawQuery()).entrySet()) {
			oauth.put(e.getKey(), e.getValue().get(0));
		}
		String path = ex.getRequestURI().getPath();
		String token = oauth.get("oauth_token");
		String[] pending = token == null ? null : requestTokens.get(token);
		if (path.contains("/statuses/") && accessTokens.contains(token)) {
			synchronized (TwitterHandler.class) { tweets.add(body); }
			GameServer.send(ex, 200, FORM, "{\"id\":" + tweets().size() + "}");
		} else if (path.endsWith("/request_token")) {
			String newToken = UUID.randomUUID().toString();
			String callback = oauth.get("oauth_callback");
			requestTokens.put(newToken, new String[] { callback == null ? "aquapets://callback" : callback, null });
			GameServer.send(ex, 200, FORM, "oauth_token=" + newToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/authorize") && pending != null) {
			pending[1] = UUID.randomUUID().toString();
			ex.getResponseHeaders().set("Location", pending[0] + (pending[0].contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + pending[1]);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		} else if (path.endsWith("/access_token") && pending != null && pending[1] != null
				&& pending[1].equals(oauth.get("oauth_verifier"))) {
			requestTokens.remove(token);
			String access = UUID.randomUUID().toString();
			accessTokens.add(access);
			GameServer.send(ex, 200, FORM, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=aquapets_player");
		} else {
			GameServer.send(ex, 401, FORM, "Invalid or expired token");
		}
	}
}
