package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The game's server calls. Each one runs a NetworkTask against the server named by the
 * server_base_url setting; a success reaches the listener under the key set here, a failure
 * under the server's code and message. Calls made for a signed-in player carry its token as
 * user[token].
 */
public class ServerApi {

	private static void send(BPApplication app, ResponseListener listener, String successKey, RequestMethod method,
			String path, List<NameValuePair> params) {
		NetworkTask task = new NetworkTask();
		task.setMessage(successKey);
		task.setup(app, method, listener, app.getString(R.string.server_base_url) + path, params);
		task.execute();
	}

	/** Name/value pairs from alternating arguments, plus the session token. */
	private static List<NameValuePair> params(String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user[token]", SessionState2.getToken()));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return params;
	}

	private static String uuid() {
		return BPApplication.getPlayerData().getUUID();
	}

	// == Account ==

	/** Signs the linked e-mail in on this device; the reply sets token and player_username. */
	public static void requestToken(BPApplication app, ResponseListener listener, PlayerData playerData) {
		send(app, listener, SessionState2.isLoggedIn() ? "bpapi_success_get_token" : "bpapi_success_get_token_unconfirmed_email",
				RequestMethod.POST, "/token", params("user[email]", SessionState2.getEmailLink(),
						"user[uuid]", playerData.getUUID(), "user[device_info]", playerData.getDeviceInfo()));
	}

	/**
	 * Links the e-mail to a new account holding this save. An address picked from the device's
	 * accounts is trusted at once; a typed one is confirmed later with the PIN mailed to it.
	 */
	public static void register(BPApplication app, ResponseListener listener, String email, String playerDataJson,
			int level, String icon, String tankJson, boolean useSelectedEmail) {
		SessionState2.setEmailLink(email);
		send(app, listener, useSelectedEmail ? "bpapi_success_registration" : "bpapi_success_send_unconfirmed_email",
				RequestMethod.POST, "/register", params("user[email]", email, "user[uuid]", uuid(),
						"user[device_info]", BPApplication.getPlayerData().getDeviceInfo(), "game_data", playerDataJson,
						"level", String.valueOf(level), "icon", icon, "tank_data", tankJson,
						"confirmed", String.valueOf(useSelectedEmail)));
	}

	/** Takes over the account of the e-mail on this device with its PIN. */
	public static void attemptRecovery(BPApplication app, ResponseListener listener, String email, String token, String code) {
		send(app, listener, "bpapi_success_recovering_account", RequestMethod.POST, "/recover",
				params("user[email]", email, "user[uuid]", uuid(), "code", code));
	}

	/** Confirms the e-mail on this device with the PIN mailed to it. */
	public static void checkSecretCode(BPApplication app, ResponseListener listener, String email, String token, String code) {
		send(app, listener, "bpapi_success_check_secret_code", RequestMethod.POST, "/check_secret_code",
				params("user[email]", email, "user[uuid]", uuid(), "code", code));
	}

	/** Mails a new PIN to the e-mail. */
	public static void requestPasswordRecovery(BPApplication app, ResponseListener listener, String email) {
		send(app, listener, "bpapi_success_set_recover", RequestMethod.POST, "/request_recovery", params("user[email]", email));
	}

	public static void setUsername(BPApplication app, ResponseListener listener, String nickname) {
		send(app, listener, "bpapi_success_set_nickname", RequestMethod.POST, "/nickname", params("username", nickname));
	}

	public static void saveGame(BPApplication app, ResponseListener listener, String playerDataJson, String email, int level,
			String icon, String tankJson) {
		send(app, listener, "bpapi_success_save_game", RequestMethod.POST, "/save", params("user[email]", email,
				"game_data", playerDataJson, "level", String.valueOf(level), "icon", icon, "tank_data", tankJson));
	}

	/** The cloud save comes back as game_data, which replaces the local one. */
	public static void loadGame(BPApplication app, ResponseListener listener, String email) {
		BPApplication.playerLoading = true;
		send(app, listener, "bpapi_success_load_game", RequestMethod.POST, "/load", params("user[email]", email));
	}

	// == Friends, gifts, news ==

	/** Friends, invites, gifts, news and events; the listener may be null. */
	public static void getFriendList(BPApplication app, ResponseListener listener) {
		send(app, listener, "bpapi_success_get_friend_list", RequestMethod.GET, "/friends", params());
	}

	/** type is username, email, sms or facebook; the reply holds invite_id. */
	public static void sendFriendRequest(BPApplication app, ResponseListener listener, String type, List<String> recipients) {
		List<NameValuePair> params = params("type", type);
		for (String recipient : recipients) {
			params.add(new BasicNameValuePair("to[]", recipient));
		}
		send(app, listener, "bpapi_success_send_friend_req", RequestMethod.POST, "/friends/request", params);
	}

	public static void acceptFriendRequest(BPApplication app, ResponseListener listener, String inviteId) {
		send(app, listener, "bpapi_success_accept_friend_req", RequestMethod.POST, "/friends/accept", params("invite_id", inviteId));
	}

	/** type is username, email or facebook; the reply holds gift.uuid. */
	public static void sendGiftWithType(BPApplication app, ResponseListener listener, String giftId, String type, String receiver) {
		send(app, listener, "bpapi_success_send_gift", RequestMethod.POST, "/gifts/send",
				params("gift_id", giftId, "type", type, "receiver", receiver));
	}

	/** A gift with no receiver yet (sent by SMS); whoever installs from its link accepts it. */
	public static void sendGift(BPApplication app, ResponseListener listener, String giftId) {
		send(app, listener, "bpapi_success_send_gift", RequestMethod.POST, "/gifts/send", params("gift_id", giftId, "type", "sms"));
	}

	public static void acceptGift(BPApplication app, ResponseListener listener, String giftId) {
		send(app, listener, "bpapi_success_accept_gift", RequestMethod.POST, "/gifts/accept", params("gift_id", giftId));
	}

	public static void setUserMuted(BPApplication app, ResponseListener listener, String username, boolean muted) {
		send(app, listener, muted ? "bpapi_success_send_muted_user" : "bpapi_success_send_unmuted_user", RequestMethod.POST,
				"/mute", params("username", username, "muted", String.valueOf(muted)));
	}

	// == Tanks and walls ==

	/** The reply holds timestamp (seconds); it comes back under the caller's key. */
	public static void getServerTime(BPApplication app, ResponseListener listener, String actionKey) {
		send(app, listener, actionKey, RequestMethod.GET, "/time", null);
	}

	/** A tank of a player who is not a friend: username, tank_data, timestamp. */
	public static void getRandomTank(BPApplication app, ResponseListener listener) {
		send(app, listener, "bpapi_success_get_random_tank", RequestMethod.GET, "/tanks/random", params());
	}

	public static void getFriendTank(BPApplication app, ResponseListener listener, String owner) {
		send(app, listener, "bpapi_success_get_friend_tank", RequestMethod.GET, "/tanks/friend", params("owner", owner));
	}

	/** The wall's comments reach the comments dispatcher. */
	public static void getWall(BPApplication app, ResponseListener listener, String owner) {
		send(app, listener, "bpapi_success_get_wall", RequestMethod.GET, "/wall", params("owner", owner));
	}

	public static void postWallComment(BPApplication app, ResponseListener listener, String owner, String message) {
		send(app, listener, "bpapi_success_send_new_comment", RequestMethod.POST, "/wall/post",
				params("owner", owner, "body", message));
	}

	/** Removes the comment, or with all every comment of its writer on that wall. */
	public static void deleteMessages(BPApplication app, ResponseListener listener, String commentId, boolean all) {
		send(app, listener, "bpapi_success_send_removed_comments", RequestMethod.POST, "/wall/delete",
				params("comment_id", commentId, "all", String.valueOf(all)));
	}

	// == Other ==

	public static void getSales(BPApplication app, ResponseListener listener) {
		send(app, listener, "bpapi_sales_success", RequestMethod.GET, "/sales", null);
	}

	/** The reply's id is the short URL. */
	public static void shortenUrl(BPApplication app, ResponseListener listener, String url) {
		send(app, listener, "bpapi_success_shorten_url", RequestMethod.POST, "/shorten", params("url", url));
	}

	/** Reports an install that came from an invite or campaign link. */
	public static void trackInstall(Context context, String inviteId, String source, String medium, String campaign) {
		send((BPApplication) context.getApplicationContext(), null, "bpapi_success_track_install", RequestMethod.POST,
				"/install", params("invite_id", inviteId, "utm_source", source, "utm_medium", medium, "utm_campaign", campaign));
	}
}
