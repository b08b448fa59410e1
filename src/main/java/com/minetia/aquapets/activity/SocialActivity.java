/*
 * Most work runs through server calls and their replies. onCreate wires the views, selects the
 * friends tab and asks the server for the friend list. Each request shows the loading indicator.
 * Both onResponse overloads hide it, then act on the action string, or on any failure. An invite
 * takes three steps: requestInvite registers it with the server, deliverInvite sends it through
 * the chosen channel with the returned id, and sendInvites repeats until no checked recipient is
 * left. The static fields outlive each instance, so onCreate resets the flags and the tab before
 * using them.
 */
package com.minetia.aquapets.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Contact;
import com.minetia.aquapets.game.ContactsLoader;
import com.minetia.aquapets.game.Friend;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPListActivity;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.SocialSessionHandler;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *      The social screen: the player's game friends (visit their tank, mute them, open their wall)
 *  and invites to new players by SMS, e-mail (phone contacts) and Facebook, each list with a search.
 *  Tabs: 1 = friends (the main tab), 2 = phone contacts, 4 = Facebook friends.
 */
public class SocialActivity extends BPListActivity implements View.OnClickListener
{
	// == Static Values == //

	static boolean loadingFriends = false;
	/**
	 * True only while a non-empty term is typed on tab 2 or 4; searchResults then holds that
	 * term's matches.
	 */
	static boolean searchActive = false;
	// Set by TwitterAccessTokenTask when a Twitter sign-in started here has finished.
	static boolean twitterAuthPending = false;
	static boolean tweetPending = false;
	/**
	 * Holds 1, 2 or 4 once a tab is chosen; onCreate sets 0 only so that the first selectTab call
	 * is not skipped.
	 */
	static int currentTab = 1;
	/**
	 * Replaced on each non-empty search of tab 2 or 4 and left as it is when the term becomes
	 * empty.
	 */
	static ArrayList<Contact> searchResults = new ArrayList<Contact>();
	// Facebook ids of friends who already play (Facebook's "installed").
	static Collection<String> friendFbIds = new HashSet<String>();
	/**
	 * Replaced by each onCreate, so it is bound to the newest instance.
	 */
	static SocialSessionHandler facebookHelper;
	/**
	 * Read by the friend-tank and mute replies and by dialog 1 without a null check, so it must be
	 * set before those requests are made.
	 */
	static Friend selectedFriend;

	// == Members == //

	PlayerData playerData;
	/**
	 * Replaced, not edited, by onCreate, by a tab 1 search and by the friend-list reply, and
	 * friendAdapter is told after each change.
	 */
	List<Friend> friendList = new ArrayList<Friend>();
	List<Contact> friendEntries = new ArrayList<Contact>();		// phone contacts
	List<Contact> fullFriendEntries = new ArrayList<Contact>();	// facebook friends
	Contact selectedEntry;
	/**
	 * Checked recipients per channel: Facebook ids, phone numbers and e-mail addresses.
	 * deliverInvite removes the delivered ones from the e-mail and SMS lists only.
	 */
	List<String> facebookRecipients = new ArrayList<String>();
	List<String> smsRecipients = new ArrayList<String>();
	List<String> emailRecipients = new ArrayList<String>();

	/**
	 * Shared by tabs 2 and 4, and rebuilt on every search there.
	 */
	SocialPetAdapter listAdapter;
	private SocialFriendAdapter friendAdapter;

	/**
	 * Shown before each server request and hidden at the start of both onResponse overloads.
	 */
	View loadingIndicator;
	EditText searchBox;
	private Button friendsTab;
	private Button contactsTab;
	private Button facebookTab;
	private Button inviteButton;
	private Button facebookShareButton;
	private Button giftButton;
	private Button randomTankButton;
	private ImageView backButton;
	private RelativeLayout currencyBar;

	// invite in flight: "email", "sms" or "facebook"
	private String inviteType;
	/**
	 * A copy of the recipients taken when the invite is requested, so later checks and unchecks do
	 * not change who receives it; cleared after delivery.
	 */
	private ArrayList<String> pendingRecipients;

	// == Implemented Methods == //

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		playerData = BPApplication.getPlayerData();
		// Built before selectTab, which may call login on it.
		facebookHelper = new SocialSessionHandler(this);

		((TextView)findViewById(R.id.socialTitle)).setTypeface(BPApplication.getWonkersFont());
		((TextView)findViewById(R.id.cointext)).setTypeface(BPApplication.getWonkersFont());
		((TextView)findViewById(R.id.pearltext)).setTypeface(BPApplication.getWonkersFont());
		((TextView)findViewById(R.id.leveltext)).setTypeface(BPApplication.getWonkersFont());
		// Every button uses this activity as its click listener; onClick tells them apart by
		// object identity.
		backButton = (ImageView)findViewById(R.id.socialBack);
		backButton.setOnClickListener(this);
		currencyBar = (RelativeLayout)findViewById(R.id.CurrencyBar);
		currencyBar.setOnClickListener(this);
		// no help tips here: the currency bar's "?" is hidden
		findViewById(R.id.helpButton).setVisibility(View.GONE);
		findViewById(R.id.helpText).setVisibility(View.GONE);
		friendsTab = (Button)findViewById(R.id.tabFriends);
		friendsTab.setTypeface(BPApplication.getWonkersFont());
		friendsTab.setOnClickListener(this);
		contactsTab = (Button)findViewById(R.id.tabContacts);
		contactsTab.setTypeface(BPApplication.getWonkersFont());
		contactsTab.setOnClickListener(this);
		facebookTab = (Button)findViewById(R.id.tabFacebook);
		facebookTab.setTypeface(BPApplication.getWonkersFont());
		facebookTab.setOnClickListener(this);
		inviteButton = (Button)findViewById(R.id.inviteButton);
		inviteButton.setTypeface(BPApplication.getWonkersFont());
		inviteButton.setOnClickListener(this);
		facebookShareButton = (Button)findViewById(R.id.facebookShareButton);
		facebookShareButton.setTypeface(BPApplication.getWonkersFont());
		facebookShareButton.setOnClickListener(this);
		giftButton = (Button)findViewById(R.id.giftButton);
		giftButton.setTypeface(BPApplication.getWonkersFont());
		giftButton.setOnClickListener(this);
		randomTankButton = (Button)findViewById(R.id.randomTankButton);
		randomTankButton.setTypeface(BPApplication.getWonkersFont());
		randomTankButton.setOnClickListener(this);
		loadingIndicator = findViewById(R.id.socialLoading);

		searchBox = (EditText)findViewById(R.id.searchBox);
		searchBox.setTypeface(BPApplication.getWonkersFont());
		// Runs search on every change, including the setText("") that selectTab does when tabs
		// change.
		searchBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) { search(editable.toString()); }
		});

		// Both flags are static and may still be set by an earlier instance.
		searchActive = false;
		loadingFriends = false;
		friendList = sortedFriends("");
		// Takes what ContactsLoader already holds; tab 2 loads the phone contacts the first time
		// it is opened.
		friendEntries = ContactsLoader.getContacts(false);
		fullFriendEntries = ContactsLoader.getContacts(true);
		friendAdapter = new SocialFriendAdapter(this);
		listAdapter = new SocialPetAdapter(this);

		// If an earlier instance left currentTab at 1, selectTab(1) would return at once and leave
		// the list without an adapter; 0 forces the full setup.
		currentTab = 0;
		selectTab(1);
		// The reply arrives as bpapi_success_get_friend_list and rebuilds friendList.
		requestFriendData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Read again on each resume, so the coins, pearls and level are current after another
		// screen, such as the currency shop, has changed them.
		playerData = BPApplication.getPlayerData();
		((TextView)findViewById(R.id.cointext)).setText("" + playerData.coins);
		((TextView)findViewById(R.id.pearltext)).setText("" + playerData.pearls);
		((TextView)findViewById(R.id.leveltext)).setText("" + (playerData.level + 1));

		musicPlayer = ((BPApplication)getApplicationContext()).musicPlayer;
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		// Plays only when music is on and the window has focus.
		if (playerData.musicOn && hasWindowFocus()) { musicPlayer.play(); }
	}

	@Override
	public void onClick(View view)
	{
		// Back plays sound 6 and finishes; the other buttons play sound 5.
		if (view == backButton) { soundManager.playSound(6); finish(); }
		else if (view == currencyBar)
		{
			startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		}
		else if (view == friendsTab) { selectTab(1); }
		else if (view == contactsTab) { selectTab(2); }
		else if (view == facebookTab) { selectTab(4); }
		else if (view == inviteButton) { soundManager.playSound(5); sendInvites(); }
		else if (view == giftButton)
		{
			// the gifting screen's cooldowns run on the server's time
			soundManager.playSound(5);
			loadingIndicator.setVisibility(View.VISIBLE);
			// The action string passed here is the one onResponse matches to open the gifting
			// screen.
			ServerApi.getServerTime((BPApplication)getApplication(), this, "bpapi_success_get_time_check");
		}
		else if (view == randomTankButton)
		{
			soundManager.playSound(5);
			loadingIndicator.setVisibility(View.VISIBLE);
			// The reply is handled in the same branch as a friend's tank, with isRandom set.
			ServerApi.getRandomTank((BPApplication)getApplication(), this);
		}
		else if (view == facebookShareButton)
		{
			soundManager.playSound(5);
			// Signing in ends in SocialSessionHandler, which posts from the main tab.
			if (facebookHelper.isLoggedIn()) { postFacebookSelf(); }
			else { facebookHelper.login(); }
		}
	}

	// == Tabs, lists and search == //

	private void selectTab(int tab)
	{
		// Tapping the tab that is already open does nothing, and its search text stays.
		if (tab == currentTab) { return; }
		// Assigned before setText(""), so the search that the clearing triggers runs for the new
		// tab.
		currentTab = tab;
		// The chosen tab turns yellow and the others blue.
		friendsTab.setBackgroundResource(tab == 1 ? R.drawable.button_submenu_yellow : R.drawable.button_submenu_blue);
		contactsTab.setBackgroundResource(tab == 2 ? R.drawable.button_submenu_yellow : R.drawable.button_submenu_blue);
		facebookTab.setBackgroundResource(tab == 4 ? R.drawable.button_submenu_yellow : R.drawable.button_submenu_blue);
		// Invite is shown only for contacts (tab 2), and the share button only for friends (tab
		// 1).
		inviteButton.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		facebookShareButton.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		// clears the search of the previous tab (and searchActive through the watcher)
		searchBox.setText("");
		// Hides the indicator and shows the list; tab 2 may set the loading state again below.
		setLoadingState(false);

		switch (tab)
		{
			case 1:
				setListAdapter(friendAdapter);
				break;
			case 2:
				// Contacts are read from the phone once per process, in SocialLoadTask;
				// loadingFriends meanwhile stops search from setting an adapter on the hidden
				// list.
				if (!ContactsLoader.contactsLoaded)
				{
					loadingFriends = true;
					setLoadingState(true);
					new SocialLoadTask(this).execute();
				}
				else { setListAdapter(listAdapter); }
				break;
			case 4:
				// The adapter is set before the sign-in or the refresh, so the tab shows at once.
				setListAdapter(listAdapter);
				// Not signed in: the sign-in ends in refreshFacebookFriends (SocialSessionHandler).
				if (!facebookHelper.isLoggedIn()) { facebookHelper.login(); }
				else { refreshFacebookFriends(); }
				break;
			default: break;
		}
	}

	private void search(String term)
	{
		// Tab 1 filters the game friends directly and leaves searchActive and searchResults as
		// they are.
		if (currentTab == 1)
		{
			friendList = sortedFriends(term);
			friendAdapter.notifyDataSetChanged();
			return;
		}
		searchActive = term.length() > 0;
		// The flag picks the Facebook list on tab 4 and the phone list on tab 2.
		if (searchActive) { searchResults = ContactsLoader.searchContacts(term, currentTab == 4); }
		// A new adapter on each keystroke; typing "a" then "ab" builds two.
		listAdapter = new SocialPetAdapter(this);
		// While a load runs, the adapter is kept but not attached, so the hidden list stays
		// hidden.
		if (!loadingFriends) { setListAdapter(listAdapter); }
	}

	// Game friends matching the filter, highest level first.
	private List<Friend> sortedFriends(String filter)
	{
		ArrayList<Friend> friends = FriendList.findFriends(filter);
		// Sorts the new list that findFriends returned, in reverse of Friend's natural ordering.
		Collections.sort(friends, Collections.reverseOrder());
		return friends;
	}

	public boolean isMainTab()
	{
		return currentTab == 1;
	}

	void setListShown(boolean shown)
	{
		// INVISIBLE, not GONE, so the list keeps its space in the layout.
		getListView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}

	void setLoadingState(boolean loading)
	{
		loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The indicator and the list are never both shown through this method.
		setListShown(!loading);
	}

	// Runs in SocialLoadTask's background thread: the phone contacts (with numbers only when SMS
	// may be sent), sorted by name.
	void loadFriendsFromProvider()
	{
		// Checked at load time; the result is passed to loadContacts as its SMS flag.
		boolean canSMS = getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
		ContactsLoader.loadContacts(getContentResolver(), canSMS);
		// Sorting a copy leaves the order of ContactsLoader's own list unchanged.
		ArrayList<Contact> contacts = new ArrayList<Contact>(ContactsLoader.getContacts(false));
		Collections.sort(contacts);
		friendEntries = contacts;
	}

	public void refreshFacebookFriends()
	{
		// A contacts or Facebook load that is already running makes this call do nothing.
		if (loadingFriends) { return; }
		loadingFriends = true;
		setLoadingState(true);
		new FacebookFriendsTask(this).execute();
	}

	// The game friends again from the server (after the Facebook friends are known).
	void requestFriendData()
	{
		ServerApi.getFriendList((BPApplication)getApplication(), this);
	}

	void loadFriendTank(String username)
	{
		loadingIndicator.setVisibility(View.VISIBLE);
		ServerApi.getFriendTank((BPApplication)getApplication(), this, username);
	}

	void loadFriendWall(String username)
	{
		Intent intent = new Intent(getApplicationContext(), TankWallActivity.class);
		// Compared without case, so a name that differs only in case still opens the wall as the
		// player's own.
		intent.putExtra("isSelf", username.equalsIgnoreCase(SessionState2.getUsernameRaw()));
		intent.putExtra("isFriend", true);
		intent.putExtra("owner", username);
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
	}

	// == Invites == //

	// SMS and e-mail invites of the checked contacts: e-mail first, then SMS.
	private void sendInvites()
	{
		// E-mail goes first; for example, with two addresses and one number checked, the e-mail
		// invite is sent and deliverInvite then calls back here for the SMS one. With nothing
		// checked, dialog 3 is shown.
		if (!emailRecipients.isEmpty()) { requestInvite("email", emailRecipients); }
		else if (!smsRecipients.isEmpty()) { requestInvite("sms", smsRecipients); }
		else { showDialogIfActive(3); }
	}

	// Facebook friends are invited at once (SocialPetAdapter).
	void postFacebookInvites()
	{
		// An empty list sends nothing and shows no dialog.
		if (!facebookRecipients.isEmpty()) { requestInvite("facebook", facebookRecipients); }
	}

	private void requestInvite(String type, List<String> recipients)
	{
		// A non-null inviteType is what lets onResponse deliver the reply; it is cleared after
		// delivery or on failure.
		inviteType = type;
		pendingRecipients = new ArrayList<String>(recipients);
		loadingIndicator.setVisibility(View.VISIBLE);
		ServerApi.sendFriendRequest((BPApplication)getApplication(), this, type, pendingRecipients);
	}

	// The invite reached the server: send it to the recipients with the link that carries its id.
	private void deliverInvite(String inviteId)
	{
		// The same text is used for all three channels; only the link differs.
		String message = String.format(resources.getString(R.string.social_invite_copy), SessionState2.getUsername());
		String link;
		if ("facebook".equals(inviteType))
		{
			// The invite id is appended after a fixed percent-encoded suffix; the e-mail and SMS
			// links use the same suffix.
			link = resources.getString(R.string.referral_url_facebookinvite) + "%2526invite_id%253D" + inviteId;
			// One post on each recipient's feed.
			for (String id : pendingRecipients) { postToFacebook(id + "/feed", message, link); }
			EventTracker.trackFriendRequest("Invite/Facebook");
		}
		else if ("email".equals(inviteType))
		{
			link = resources.getString(R.string.referral_url_emailinvite) + "%2526invite_id%253D" + inviteId;
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// All addresses go in one e-mail, and the player picks the mail app in the chooser.
			sendIntent.putExtra(Intent.EXTRA_EMAIL, pendingRecipients.toArray(new String[0]));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.social_invite_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, message + " " + link);
			startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.social_invite_subject)));
			// Removal runs right after the app is launched, whether or not the message is then
			// sent.
			emailRecipients.removeAll(pendingRecipients);
			EventTracker.trackFriendRequest("Invite/Email");
		}
		else
		{
			link = resources.getString(R.string.referral_url_smsinvite) + "%2526invite_id%253D" + inviteId;
			// Numbers are joined with ";" into one smsto URI, for example "smsto:A;B" for two
			// numbers.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", pendingRecipients)));
			smsIntent.putExtra("sms_body", message + " " + link);
			startActivity(smsIntent);
			smsRecipients.removeAll(pendingRecipients);
			EventTracker.trackFriendRequest("Invite/SMS");
		}
		// Unchecks every contact whose key for this channel was sent: the Facebook id for
		// Facebook, the phone for SMS, otherwise the e-mail.
		for (Contact contact : ContactsLoader.getContacts("facebook".equals(inviteType)))
		{
			if (pendingRecipients.contains(contact.isFacebook() ? contact.getId() : ("sms".equals(inviteType) ? contact.getPhone() : contact.getEmail())))
			{ contact.setSelected(false); }
		}
		// Cleared before the sendInvites call below, which sets both fresh for the next channel.
		inviteType = null;
		pendingRecipients = null;
		listAdapter.notifyDataSetChanged();
		// the SMS invites follow the e-mail ones
		if (!emailRecipients.isEmpty() || !smsRecipients.isEmpty()) { sendInvites(); }
	}

	// A post on the player's own wall (from the main tab, after signing in).
	public void postFacebookSelf()
	{
		String message = String.format(resources.getString(R.string.social_invite_copy), SessionState2.getUsername());
		// This link has no invite id, because no server invite backs a post on the player's own
		// wall.
		postToFacebook("me/feed", message, resources.getString(R.string.referral_url_facebookinvite));
		EventTracker.trackFriendRequest("Invite/Facebook Wall");
	}

	private void postToFacebook(String graphPath, String message, String link)
	{
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("link", link);
		// Uses the active Facebook session and runs asynchronously; the result is only logged.
		new Request(Session.getActiveSession(), graphPath, params, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response) { Logger.logInfo("Facebook invite post: " + response); }
		}).executeAsync();
	}

	// == Server replies == //

	@Override
	public void onResponse(int code, String action, JSONObject body)
	{
		// Hidden for every reply, including those that never showed it.
		loadingIndicator.setVisibility(View.GONE);
		if ("bpapi_success_get_friend_list".equalsIgnoreCase(action))
		{
			// Keeps the typed filter only when the friends tab is open; otherwise the full list is
			// loaded.
			friendList = sortedFriends(currentTab == 1 ? searchBox.getText().toString() : "");
			friendAdapter.notifyDataSetChanged();
		}
		else if ("bpapi_success_get_friend_tank".equalsIgnoreCase(action) || "bpapi_success_get_random_tank".equalsIgnoreCase(action))
		{
			// a random tank comes with its owner, whom the player may add as a friend there
			boolean random = "bpapi_success_get_random_tank".equalsIgnoreCase(action);
			String tankData = body.optString("tank_data", "");
			// The cast applies before the multiplication, so fractional seconds are dropped:
			// 1700.9 becomes 1700, then 1700000 ms.
			if (body.has("timestamp")) { playerData.checkNewVisit((long)body.optDouble("timestamp") * 1000L); }
			// An empty value or the literal text "null" counts as no tank: dialog 2 for a random
			// tank, dialog 1 for a friend.
			if (tankData.length() > 0 && !tankData.equalsIgnoreCase("null"))
			{
				Intent intent = new Intent(getApplicationContext(), FriendTankActivity.class);
				intent.putExtra("friendName", random ? body.optString("username") : selectedFriend.getUsername());
				intent.putExtra("tankData", tankData);
				intent.putExtra("isRandom", random);
				intent.putExtra("canAddAsFriend", random);
				startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			}
			else { showDialogIfActive(random ? 2 : 1); }
		}
		else if ("bpapi_success_get_time_check".equalsIgnoreCase(action))
		{
			Intent intent = new Intent(getApplicationContext(), GiftingActivity.class);
			intent.putExtra("receiver", "unknown");
			// A missing timestamp is sent as 0.
			intent.putExtra("timestamp", (long)body.optDouble("timestamp", 0) * 1000L);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		}
		else if ("bpapi_success_send_muted_user".equalsIgnoreCase(action)
				|| "bpapi_success_send_unmuted_user".equalsIgnoreCase(action))
		{
			// The muted action sets true, and the unmuted action sets false.
			FriendList.setFriendMuted(selectedFriend.getUsername(), "bpapi_success_send_muted_user".equalsIgnoreCase(action));
		}
		else if ("bpapi_success_send_friend_req".equalsIgnoreCase(action) && inviteType != null)
		{
			// A reply without invite_id is logged, cancels the invite and shows dialog 2.
			try { deliverInvite(body.getString("invite_id")); }
			catch (JSONException x)
			{
				Logger.logError(x);
				inviteType = null;
				showDialogIfActive(2);
			}
		}
	}

	@Override
	public void onResponse(int code, String action, JSONObject body, String originalAction)
	{
		Logger.logWarning(String.format("SocialActivity - Network Failure: err(%d) MSG=%s", code, action));
		loadingIndicator.setVisibility(View.GONE);
		// a mute that did not reach the server is shown as before
		if (selectedFriend != null) { friendAdapter.notifyDataSetChanged(); }
		// Every failure cancels an invite in flight, whatever request failed.
		inviteType = null;
		showDialogIfActive(2);
	}

	// == Dialogs == //

	@Override
	protected Dialog onCreateDialog(int id)
	{
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		switch (id)
		{
			// Dialog 1 shares the "server unavailable" title and adds the friend's name to its
			// message.
			case 1: // friend has no tank
				builder.setTitle(resources.getString(R.string.bpapi_server_unavailable_title))
						.setMessage(String.format(resources.getString(R.string.noFrndTank), selectedFriend.getUsername()));
				break;
			case 2: // server unavailable
				builder.setTitle(resources.getString(R.string.bpapi_server_unavailable_title))
						.setMessage(resources.getString(R.string.bpapi_failure_server_not_available))
						.setIcon(resources.getDrawable(R.drawable.icon_character_crying));
				break;
			case 3: // nobody chosen to invite
				builder.setTitle(resources.getString(R.string.gifting_nocontact_title))
						.setMessage(resources.getString(R.string.social_noinvitees))
						.setIcon(resources.getDrawable(R.drawable.icon_social));
				break;
			// Any other id yields no dialog.
			default: return null;
		}
		Dialog dialog = builder.create();
		// All three dialogs close on back or on a touch outside them.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// A created dialog is reused, so dialog 1's text is set again here for the friend selected
		// now.
		if (id == 1)
		{
			((com.minetia.aquapets.widgets.CustomDialog)dialog).setDetailText(String.format(resources.getString(R.string.noFrndTank), selectedFriend.getUsername()));
		}
	}
}
