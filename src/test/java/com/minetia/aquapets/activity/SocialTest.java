package com.minetia.aquapets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.ChatMessage;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.widgets.RodWidget2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private BPApplication app;

	@Before
	public void start() throws Exception {
		app = (BPApplication) RuntimeEnvironment.getApplication();
		GameServer.startForApp(app);
		SessionState2.setEmailLink("");
		SessionState2.setToken(null);
		SessionState2.setUsername("");
	}

	@After
	public void stop() {
		GameServer.stop();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** A listener for one server call. */
	static class Reply implements ResponseListener {
		volatile String action;
		volatile JSONObject body;
		volatile int code;

		@Override
		public void onResponse(int code, String action, JSONObject body) {
			this.code = code;
			this.body = body;
			this.action = action;
		}

		@Override
		public void onResponse(int code, String message, JSONObject body, String action) {
			this.code = code;
			this.body = body;
			this.action = "failed " + action;
		}

		Reply await() throws InterruptedException {
			until(() -> action != null);
			return this;
		}
	}

	/** Signs a new player up on the stand-in (e-mail linked, nickname set), as this device's player. */
	private void signUp(String email, String nickname) throws Exception {
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setEmailLink(email);
		PlayerData pd = BPApplication.getPlayerData();
		Reply linked = new Reply();
		ServerApi.register(app, linked, email, pd.toJson(), pd.level, "fish_icon_clownfish01", pd.getDefaultTankJson(), true);
		assertEquals("bpapi_success_registration", linked.await().action);
		Reply named = new Reply();
		ServerApi.setUsername(app, named, nickname);
		assertEquals("bpapi_success_set_nickname", named.await().action);
		SessionState2.setUsername(nickname);
	}

	private void refreshFriends() throws Exception {
		Reply friends = new Reply();
		ServerApi.getFriendList(app, friends);
		assertEquals("bpapi_success_get_friend_list", friends.await().action);
	}

	@Test
	public void aGiftSentToAGameFriendArrivesAsAGiftEvent() throws Exception {
		signUp("finn@example.com", "Finn01");
		signUp("gill@example.com", "Gill02");
		// Gill asks Finn to be friends; Finn accepts the request he finds in his friend list reply
		Reply asked = new Reply();
		ArrayList<String> finn = new ArrayList<String>();
		finn.add("Finn01");
		ServerApi.sendFriendRequest(app, asked, "username", finn);
		String inviteId = asked.await().body.getString("invite_id");
		String gillToken = SessionState2.getToken();
		signIn("finn@example.com", "Finn01");
		Reply accepted = new Reply();
		ServerApi.acceptFriendRequest(app, accepted, inviteId);
		assertEquals("bpapi_success_accept_friend_req", accepted.await().action);
		refreshFriends();
		assertTrue(FriendList.hasFriendNamed("Gill02"));

		// Finn sends Gill a free gift from the gifting screen (opened for a known receiver); the phone
		// has no contacts
		RoboCursor noContacts = new RoboCursor();
		noContacts.setResults(new Object[0][]);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, noContacts);
		GiftingActivity gifting = Robolectric.buildActivity(GiftingActivity.class,
				new Intent().putExtra("receiver", "Gill02").putExtra("timestamp", System.currentTimeMillis())).setup().get();
		until(() -> !gifting.busy);
		int tile = 10000;
		while (!"FREE!!".equals(((TextView) gifting.findViewById(tile).findViewById(R.id.currencyAmount)).getText().toString())
				|| gifting.findViewById(tile).findViewById(R.id.lockLayout).getVisibility() == View.VISIBLE) {
			tile++;
		}
		gifting.findViewById(tile).performClick();
		gifting.findViewById(R.id.buttonSendKnown).performClick();
		String sent = app.getString(R.string.gifting_success_title);
		until(() -> ShadowDialog.getLatestDialog() != null && sent.equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_header)).getText().toString()));
		assertEquals(0, GiftingActivity.giftMode);

		// Gill's next friend list reply carries the gift, which becomes a gift event (no main menu
		// is open to take it)
		new Messenger(Robolectric.setupService(NotificationService.class).onBind(null)).send(Message.obtain(null, 2));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationService.getEventListeners().clear();
		SessionState2.setToken(gillToken);
		SessionState2.setUsername("Gill02");
		refreshFriends();
		boolean giftFromFinn = false;
		for (ServerEvent event : NotificationService.getEventListeners().values()) {
			giftFromFinn |= event instanceof GiftEvent && "Finn01".equals(((GiftEvent) event).sender);
		}
		assertTrue(giftFromFinn);
	}

	private void signIn(String email, String nickname) throws Exception {
		SessionState2.setToken(null);
		SessionState2.setEmailLink(email);
		Reply token = new Reply();
		ServerApi.requestToken(app, token, BPApplication.getPlayerData());
		assertTrue(token.await().action.startsWith("bpapi_success_get_token"));
		SessionState2.setUsername(nickname);
	}

	@Test
	public void aWallCommentPostedShowsOnReloadAndCanBeDeleted() throws Exception {
		signUp("wanda@example.com", "Wanda03");
		Intent own = new Intent().putExtra("isSelf", true).putExtra("owner", "Wanda03");
		ActivityController<TankWallActivity> wall = Robolectric.buildActivity(TankWallActivity.class, own).setup();
		until(() -> wall.get().commentList != null);
		((EditText) wall.get().findViewById(R.id.commentBox)).setText("Look at my clownfish!");
		wall.get().findViewById(R.id.postButton).performClick();
		until(() -> wall.get().commentList.size() == 1 && wall.get().commentList.get(0).getId() != null);
		wall.pause().stop().destroy();

		TankWallActivity reloaded = Robolectric.buildActivity(TankWallActivity.class, own).setup().get();
		until(() -> reloaded.commentList != null && reloaded.commentList.size() == 1);
		ChatMessage comment = reloaded.commentList.get(0);
		assertEquals("Look at my clownfish!", comment.getBody());
		assertEquals("Wanda03", comment.getOwner());

		// a long press on the row offers the delete action for one's own comment
		RodWidget2 row = (RodWidget2) reloaded.getListAdapter().getView(0, null, reloaded.getListView());
		row.getRow().performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
		until(() -> reloaded.commentList.isEmpty());

		TankWallActivity again = Robolectric.buildActivity(TankWallActivity.class, own).setup().get();
		until(() -> again.commentList != null);
		assertTrue(again.commentList.isEmpty());
	}

	@Test
	public void aTwitterSignInStoresItsToken() throws Exception {
		ActivityController<PrepareTwitterOAuthActivity> oauth = Robolectric.buildActivity(PrepareTwitterOAuthActivity.class,
				new Intent().putExtra(PrepareTwitterOAuthActivity.fromActivityKey, PrepareTwitterOAuthActivity.fromSocialActivityKey)).setup();
		final Intent[] browser = new Intent[1];
		until(() -> (browser[0] = shadowOf(oauth.get()).peekNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());

		// the browser signs in on the authorize page, which sends it back to the aquapets:// callback
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getData().toString()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback.startsWith("aquapets://"));
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));

		until(() -> oauth.get().isFinishing());
		assertNotNull(BPApplication.getPlayerData().getTwitterToken());
		assertNotNull(BPApplication.getPlayerData().getTwitterTokenSecret());
		assertTrue(SocialActivity.twitterAuthPending);
	}
}
