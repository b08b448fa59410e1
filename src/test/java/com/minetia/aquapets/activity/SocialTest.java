/*
 * Drives the social screens and the server calls behind them: gifts between friends, visiting,
 * messaging and muting a friend, inviting a phone contact by email, adding a random tank's owner,
 * the random-tank error dialog, tank wall posts and the Twitter sign-in. Players are made with
 * signUp and switched with signIn, or by setting SessionState2's token and username, so each step
 * acts as whichever player the session holds at that moment. Work that finishes later is awaited
 * with until, which polls a condition. Direct server calls go through call, and the test checks
 * the action string of the reply it returns.
 */
package com.minetia.aquapets.activity;

import static com.minetia.aquapets.TestGame.call;
import static com.minetia.aquapets.TestGame.dialog;
import static com.minetia.aquapets.TestGame.signIn;
import static com.minetia.aquapets.TestGame.signUp;
import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.title;
import static com.minetia.aquapets.TestGame.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.TestGame;
import com.minetia.aquapets.game.ChatMessage;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.servercommunication.FriendRequestEvent;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.widgets.FriendWidget;
import com.minetia.aquapets.widgets.InviteWidget;
import com.minetia.aquapets.widgets.RodWidget2;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * JUnit applies this rule around every test method, and the static TestGame helpers imported
	 * above are used while it is in effect.
	 */
	@Rule
	public final TestGame game = new TestGame();
	/**
	 * The running application, cast to BPApplication; it is passed to every ServerApi call and
	 * supplies strings and the content resolver.
	 */
	private final BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();

	/**
	 * Fetches the friend list for the current session and fails unless the reply's action is the
	 * friend-list success; the tests read FriendList and the pending events only after this call.
	 */
	private void refreshFriends() throws Exception {
		assertEquals("bpapi_success_get_friend_list", call(r -> ServerApi.getFriendList(app, r)).action);
	}

	/**
	 * Two new players become friends: the second asks, the first accepts. The device is the first
	 * again; the second's token is returned.
	 */
	private String friends(String email, String nickname, String friendEmail, String friendNickname) throws Exception {
		signUp(email, nickname);
		signUp(friendEmail, friendNickname);
		ArrayList<String> to = new ArrayList<String>();
		to.add(nickname);
		// The request goes out while the second player is still signed in from the last signUp,
		// addressed by username to the first player; the reply's invite_id is the value the first
		// player accepts below.
		String inviteId = call(r -> ServerApi.sendFriendRequest(app, r, "username", to)).body.getString("invite_id");
		// The token must be read before signIn, because signIn replaces the session that holds it.
		String friendToken = SessionState2.getToken();
		signIn(email, nickname);
		assertEquals("bpapi_success_accept_friend_req", call(r -> ServerApi.acceptFriendRequest(app, r, inviteId)).action);
		return friendToken;
	}

	@Test
	public void aGiftSentToAGameFriendArrivesAsAGiftEvent() throws Exception {
		// Gill asked Finn to be friends; Finn accepted the request
		String gillToken = friends("finn@example.com", "Finn01", "gill@example.com", "Gill02");
		// Without this refresh FriendList would not yet hold the friendship made in friends.
		refreshFriends();
		assertTrue(FriendList.hasFriendNamed("Gill02"));

		// Finn sends Gill a free gift from the gifting screen (opened for a known receiver); the phone
		// has no contacts
		RoboCursor noContacts = new RoboCursor();
		// An empty result set, so any query of the contacts URI returns no rows.
		noContacts.setResults(new Object[0][]);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, noContacts);
		// The receiver extra opens the screen for Gill02 directly, which is why the send-to-known
		// button is used below.
		GiftingActivity gifting = Robolectric.buildActivity(GiftingActivity.class,
				new Intent().putExtra("receiver", "Gill02").putExtra("timestamp", System.currentTimeMillis())).setup().get();
		// Tiles are read only after busy clears, so the scan below sees the loaded gifts.
		until(() -> !gifting.busy);
		// Scans view ids upward from 10000 until a tile whose currencyAmount reads "FREE!!" and
		// whose lockLayout is not visible; if no such tile exists, the lookup reaches an id with
		// no view and the test fails with a NullPointerException.
		int tile = 10000;
		while (!"FREE!!".equals(((TextView) gifting.findViewById(tile).findViewById(R.id.currencyAmount)).getText().toString())
				|| gifting.findViewById(tile).findViewById(R.id.lockLayout).getVisibility() == View.VISIBLE) {
			tile++;
		}
		// The tile must be selected before the send button is pressed.
		gifting.findViewById(tile).performClick();
		gifting.findViewById(R.id.buttonSendKnown).performClick();
		String sent = app.getString(R.string.gifting_success_title);
		// The send is asynchronous; the wait ends only when the newest dialog carries the gifting
		// success title.
		until(() -> ShadowDialog.getLatestDialog() != null && sent.equals(title(ShadowDialog.getLatestDialog())));
		// The static giftMode is expected back at 0 once the send has finished.
		assertEquals(0, GiftingActivity.giftMode);

		// Gill's next friend list reply carries the gift, which becomes a gift event (no main menu
		// is open to take it)
		TestGame.noMenu();
		// The session is switched to Gill by setting the token and username captured earlier,
		// without a sign-in call.
		SessionState2.setToken(gillToken);
		SessionState2.setUsername("Gill02");
		refreshFriends();
		boolean giftFromFinn = false;
		// Checks every pending event; the instanceof test guards the cast, and the or-assignment
		// keeps the result true once any GiftEvent from Finn01 is found.
		for (ServerEvent event : NotificationService.getPendingEvents().values()) {
			giftFromFinn |= event instanceof GiftEvent && "Finn01".equals(((GiftEvent) event).sender);
		}
		assertTrue(giftFromFinn);
	}

	@Test
	public void aFriendOnTheSocialScreenIsVisitedWrittenToAndMuted() throws Exception {
		friends("marlin@example.com", "Marlin05", "pike@example.com", "Pike06");
		// setup() runs the activity through create, start and resume.
		SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
		// The list fills when the friend list arrives, so the wait ends only when it holds exactly
		// one row.
		until(() -> social.getListAdapter().getCount() == 1);
		// The row is built from the adapter with no view to reuse, giving a fresh FriendWidget for
		// position 0.
		FriendWidget row = (FriendWidget) social.getListAdapter().getView(0, null, social.getListView());
		// The TextView with id 3001 inside the row must show the friend's name.
		assertEquals("Pike06", ((TextView) row.findViewById(3001)).getText().toString());

		// visit: the friend's tank as the server keeps it
		row.getVisitIcon().performClick();
		// The visit starts its activity only after a reply, so the test waits for an intent to be
		// queued.
		until(() -> shadowOf(social).peekNextStartedActivity() != null);
		Intent visit = started(social, FriendTankActivity.class);
		assertEquals("Pike06", visit.getStringExtra("friendName"));
		// Pike06 is a newly created player, so the tank the server returns is expected to equal
		// PlayerData's default tank JSON.
		assertEquals(BPApplication.getPlayerData().getDefaultTankJson(), visit.getStringExtra("tankData"));
		// The intent alone must be enough for FriendTankActivity to start without finishing
		// itself.
		assertFalse(Robolectric.buildActivity(FriendTankActivity.class, visit).setup().get().isFinishing());

		row.getMessageIcon().performClick();
		// The message icon starts the wall activity at once, with owner set to the friend's name.
		assertEquals("Pike06", started(social, TankWallActivity.class).getStringExtra("owner"));

		// mute, then unmute: the server's next friend list says so
		row.getMuteIcon().performClick();
		// Waits on the row's own Friend object, then refreshes to confirm the server stored the
		// mute.
		until(() -> row.friend.isMuted());
		refreshFriends();
		assertTrue(FriendList.getFriends().get(0).isMuted());
		row.getMuteIcon().performClick();
		// After the refresh the check reads FriendList, whose only entry is at index 0, and a
		// second refresh confirms the unmute on the server.
		until(() -> !FriendList.getFriends().get(0).isMuted());
		refreshFriends();
		assertFalse(FriendList.getFriends().get(0).isMuted());
	}

	@Test
	public void anEmailInviteToAContactCanBeTakenOnTheServer() throws Exception {
		signUp("ivy@example.com", "Ivy07");
		RoboCursor people = new RoboCursor();
		people.setColumnNames(Arrays.asList(Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LAST_TIME_CONTACTED));
		people.setResults(new Object[][] { { "1", "Newt", "0" } });
		RoboCursor mail = new RoboCursor();
		mail.setColumnNames(Arrays.asList(Email.CONTACT_ID, Email.DATA));
		mail.setResults(new Object[][] { { "1", "newt@example.com" } });
		shadowOf(app.getContentResolver()).setCursor(Contacts.CONTENT_URI, people);
		shadowOf(app.getContentResolver()).setCursor(Email.CONTENT_URI, mail);

		SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
		// Switching to the contacts tab swaps the list adapter, so the wait checks that the
		// adapter shown is listAdapter and that it holds one row.
		social.findViewById(R.id.tabContacts).performClick();
		until(() -> social.getListAdapter() == social.listAdapter && social.listAdapter.getCount() == 1);
		((InviteWidget) social.listAdapter.getView(0, null, social.getListView())).getInviteButton().performClick();
		// The row's invite button marks the contact, and this button sends the invites.
		social.findViewById(R.id.inviteButton).performClick();
		until(() -> shadowOf(social).peekNextStartedActivity() != null);
		// The started intent carries the mail intent as its EXTRA_INTENT parcelable, the way a
		// chooser intent does.
		Intent mailApp = shadowOf(social).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "newt@example.com" }, mailApp.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String text = mailApp.getStringExtra(Intent.EXTRA_TEXT);
		// Everything after the "invite_id%253D" marker, up to the end of the text, is taken as the
		// invite id, so the id must be the last thing in the message.
		String inviteId = text.substring(text.indexOf("invite_id%253D") + "invite_id%253D".length());

		// the invited player joins and takes the invite: the two are friends
		signUp("newt@example.com", "Newt08");
		assertEquals("bpapi_success_accept_friend_req", call(r -> ServerApi.acceptFriendRequest(app, r, inviteId)).action);
		refreshFriends();
		assertTrue(FriendList.hasFriendNamed("Ivy07"));
	}

	@Test
	public void aSeededPlayerAddedFromARandomTankAcceptsAtOnce() throws Exception {
		signUp("reef@example.com", "Reef09");
		SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
		// The random tank is fetched from the server, and its activity is started only when the
		// reply arrives.
		social.findViewById(R.id.randomTankButton).performClick();
		until(() -> shadowOf(social).peekNextStartedActivity() != null);
		Intent random = started(social, FriendTankActivity.class);
		// Without canAddAsFriend the tank screen would not offer adding its owner.
		assertTrue(random.getBooleanExtra("canAddAsFriend", false));
		String owner = random.getStringExtra("friendName");

		// add friend on the tank: the seeded owner accepts, and the next friend list says so
		Robolectric.buildActivity(FriendTankActivity.class, random).setup().get().sendFriendRequest();
		String sent = app.getString(R.string.invitedTitle);
		// The request is asynchronous; the wait ends on the dialog with the invitedTitle title.
		until(() -> ShadowDialog.getLatestDialog() != null && sent.equals(title(ShadowDialog.getLatestDialog())));
		refreshFriends();
		assertTrue(FriendList.hasFriendNamed(owner));
		boolean accepted = false;
		// Looks for a pending event of type 401 from the tank's owner; the cast to
		// FriendRequestEvent is reached only for events of that type.
		for (ServerEvent event : NotificationService.getPendingEvents().values()) {
			accepted |= event.eventType == 401 && owner.equals(((FriendRequestEvent) event).friend.getUsername());
		}
		assertTrue(accepted);
	}

	@Test
	public void aRandomTankWithoutTankDataShowsTheServerUnavailableDialog() throws Exception {
		signUp("shoal@example.com", "Shoal10");
		SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
		// no friend is selected; the random tank's reply names its owner but has no tank
		SocialActivity.selectedFriend = null;
		// onResponse is called directly with a made-up success reply that names an owner but has
		// an empty tank_data, without going to the server.
		social.onResponse(20000, "bpapi_success_get_random_tank", new JSONObject().put("username", "Drift11").put("tank_data", ""));
		assertEquals(app.getString(R.string.bpapi_failure_server_not_available),
				((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
		// With no usable tank, no activity may be queued to start.
		assertNull(shadowOf(social).peekNextStartedActivity());
	}

	@Test
	public void aWallCommentPostedShowsOnReloadAndCanBeDeleted() throws Exception {
		signUp("wanda@example.com", "Wanda03");
		// isSelf marks the wall as the player's own, which allows posting.
		Intent own = new Intent().putExtra("isSelf", true).putExtra("owner", "Wanda03");
		ActivityController<TankWallActivity> wall = Robolectric.buildActivity(TankWallActivity.class, own).setup();
		// commentList stays null until the wall's comments have loaded.
		until(() -> wall.get().commentList != null);
		((EditText) wall.get().findViewById(R.id.commentBox)).setText("Look at my clownfish!");
		wall.get().findViewById(R.id.postButton).performClick();
		// The post is done only when the single comment has an id, which it gets once the server
		// has stored it.
		until(() -> wall.get().commentList.size() == 1 && wall.get().commentList.get(0).getId() != null);
		// The first instance is torn down fully, so the next one must load the comment again.
		wall.pause().stop().destroy();

		TankWallActivity reloaded = Robolectric.buildActivity(TankWallActivity.class, own).setup().get();
		until(() -> reloaded.commentList != null && reloaded.commentList.size() == 1);
		ChatMessage comment = reloaded.commentList.get(0);
		assertEquals("Look at my clownfish!", comment.getBody());
		assertEquals("Wanda03", comment.getOwner());

		// a long press on the row offers the delete action for one's own comment
		RodWidget2 row = (RodWidget2) reloaded.getListAdapter().getView(0, null, reloaded.getListView());
		// The long press goes to the row's inner view from getRow, not to the widget itself.
		row.getRow().performLongClick();
		// The delete action is a button inside the dialog the long press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
		until(() -> reloaded.commentList.isEmpty());

		// A third instance loads the wall again, confirming the deletion reached the server.
		TankWallActivity again = Robolectric.buildActivity(TankWallActivity.class, own).setup().get();
		until(() -> again.commentList != null);
		assertTrue(again.commentList.isEmpty());
	}

	@Test
	public void aWallOpenedAgainForTheOwnTankCanPost() throws Exception {
		signUp("coral@example.com", "Coral12");
		// a stranger's wall: no posting there
		Intent other = new Intent().putExtra("isSelf", false).putExtra("isFriend", false).putExtra("owner", "Stranger13");
		ActivityController<TankWallActivity> wall = Robolectric.buildActivity(TankWallActivity.class, other).setup();
		until(() -> wall.get().commentList != null);
		// On a stranger's wall the post button is hidden.
		assertEquals(View.GONE, wall.get().findViewById(R.id.postButton).getVisibility());

		// the single-top wall is opened again for the player's own tank
		wall.newIntent(new Intent().putExtra("isSelf", true).putExtra("isFriend", false).putExtra("owner", "Coral12"));
		// Both the comment box and the post button must become visible after the new extras
		// arrive.
		assertEquals(View.VISIBLE, wall.get().findViewById(R.id.commentBox).getVisibility());
		assertEquals(View.VISIBLE, wall.get().findViewById(R.id.postButton).getVisibility());
	}

	@Test
	public void aTwitterSignInStoresItsToken() throws Exception {
		// The extras mark the social screen as the place the sign-in came from.
		ActivityController<PrepareTwitterOAuthActivity> oauth = Robolectric.buildActivity(PrepareTwitterOAuthActivity.class,
				new Intent().putExtra(PrepareTwitterOAuthActivity.fromActivityKey, PrepareTwitterOAuthActivity.fromSocialActivityKey)).setup();
		// the browser signs in on the authorize page, which sends it back to the aquapets:// callback
		TestGame.twitterSignIn(oauth);
		// After the callback, PlayerData must hold both the token and the token secret.
		assertNotNull(BPApplication.getPlayerData().getTwitterToken());
		assertNotNull(BPApplication.getPlayerData().getTwitterTokenSecret());
		// The static twitterAuthPending flag on SocialActivity is also expected to be set.
		assertTrue(SocialActivity.twitterAuthPending);
	}
}
