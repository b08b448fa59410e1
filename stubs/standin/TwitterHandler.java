// Stand-in for Twitter's OAuth 1.0a endpoints (what Signpost's DefaultOAuthProvider calls), part of
// the local stand-in server on 127.0.0.1 (GameServer mounts it at /oauth). Signatures are not
// checked. POST /oauth/request_token -> oauth_token, oauth_token_secret, oauth_callback_confirmed;
// GET /oauth/authorize?oauth_token=.. -> redirect to the callback (aquapets://..) with oauth_verifier;
// POST /oauth/access_token with that token and verifier -> the user's oauth_token and secret.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterHandler implements HttpHandler {

	/** Request token -> {callback, verifier once authorized}. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();

	public synchronized void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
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
		if (path.endsWith("/request_token")) {
			String newToken = UUID.randomUUID().toString();
			String callback = oauth.get("oauth_callback");
			requestTokens.put(newToken, new String[] { callback == null ? "aquapets://callback" : callback, null });
			reply(ex, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/authorize") && pending != null) {
			pending[1] = UUID.randomUUID().toString();
			ex.getResponseHeaders().set("Location", pending[0] + (pending[0].contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + pending[1]);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		} else if (path.endsWith("/access_token") && pending != null && pending[1] != null
				&& pending[1].equals(oauth.get("oauth_verifier"))) {
			requestTokens.remove(token);
			reply(ex, 200, "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=aquapets_player");
		} else {
			reply(ex, 401, "Invalid or expired token");
		}
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}
}
