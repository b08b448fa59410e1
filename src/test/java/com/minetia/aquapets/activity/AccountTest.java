/*
 * Robolectric tests of account flows: linking an e-mail, choosing a nickname, saving to and
 * recovering from GameServer, a debug screen, a sign-up form, a settings toggle that must persist,
 * and install-referrer parsing. Each test builds real activities, clicks their views and then
 * reads the results back from BPApplication's static player data, SessionState2, shared
 * preferences or GameServer. Flows that reach the server wait with TestGame.until, which idles the
 * main looper while giving background tasks real time.
 */
package com.minetia.aquapets.activity;

import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.title;
import static com.minetia.aquapets.TestGame.until;
import static com.minetia.aquapets.TestGame.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.TestGame;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.ReferrerReceiver;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.PlayerDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * As a JUnit rule, TestGame runs start() before and stop() after every test method, so each
	 * test begins signed out with no friends, contacts or waiting events.
	 */
	@Rule
	public final TestGame game = new TestGame();
	/**
	 * Robolectric gives one application per test; it is cast to BPApplication to reach
	 * setPlayerData and the app's strings.
	 */
	private final BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();

	@Test
	public void aLinkedGameIsSavedAndLoadsOnAnotherDevice() throws Exception {
		// Registering a device account of the com.google type gives the registration screen an
		// e-mail to offer; the nickname check below expects a suggestion built from that e-mail.
		shadowOf(AccountManager.get(app)).addAccount(new Account("reggie@example.com", "com.google"));

		// link the device's e-mail, then take the suggested nickname
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		reg.findViewById(56000).performClick();
		reg.findViewById(R.id.linkButton).performClick();
		// The nickname field is only found once the link step's server reply has changed the
		// screen, so the test polls for it instead of checking at once.
		until(() -> reg.findViewById(R.id.editNickname) != null);
		String nickname = ((EditText) reg.findViewById(R.id.editNickname)).getText().toString();
		// The suggestion is expected to be the e-mail's local part followed by exactly five
		// digits; the nickname itself is the failure message.
		assertTrue(nickname, nickname.matches("reggie\\d{5}"));
		reg.findViewById(R.id.nameButton).performClick();
		// Naming asks for confirmation in a dialog; yes() presses its positive button and runs the
		// main looper.
		yes();
		until(() -> reg.findViewById(R.id.playButton) != null);
		assertEquals(nickname, SessionState2.getUsername());

		// save from the settings screen
		BPApplication.getPlayerData().coins = 4321;
		// The coin count set just before is a marker: the last step passes only when this exact
		// value comes back from the server.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.saveGameButton).performClick();
		// A showing dialog and a hidden network spinner together mean the upload reply was
		// handled; the title then tells success from failure.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& settings.findViewById(R.id.networkSpinner).getVisibility() != View.VISIBLE);
		assertEquals(app.getString(R.string.bpapi_save_upload_success_title),
				title(ShadowDialog.getLatestDialog()));

		// another device: a new game, the same e-mail; the PIN mailed by the server recovers the account
		app.setPlayerData(new PlayerData());
		// A fresh PlayerData plus a cleared token, username and e-mail make this device look new,
		// while GameServer still holds the saved account.
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setEmailLink("");
		RegistrationActivity other = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		other.findViewById(56000).performClick();
		other.findViewById(R.id.linkButton).performClick();
		// Linking an e-mail that already has an account leads to the code entry field instead of
		// the nickname field.
		until(() -> other.findViewById(R.id.enterCode) != null);
		other.findViewById(R.id.sendCodeButton).performClick();
		// The PIN is read only after the send request has finished, once its spinner no longer
		// shows.
		until(() -> other.findViewById(R.id.sendCodeSpinner).getVisibility() != View.VISIBLE);
		((EditText) other.findViewById(R.id.enterCode)).setText(GameServer.pinFor("reggie@example.com"));
		other.findViewById(R.id.playButton).performClick();
		until(() -> other.findViewById(R.id.loadButton) != null);
		other.findViewById(R.id.loadButton).performClick();
		yes();
		// Loading replaces the player data, so the marker coin count reappearing shows the saved
		// game arrived; otherwise until fails after its time limit.
		until(() -> BPApplication.getPlayerData().coins == 4321);
	}

	@Test
	public void theDebugScreenSetsThePlayerThenOpensTheMenu() {
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		((EditText) debug.findViewById(R.id.debugLevel)).setText("5");
		((EditText) debug.findViewById(R.id.debugExp)).setText("120");
		((EditText) debug.findViewById(R.id.debugPearl)).setText("7");
		((EditText) debug.findViewById(R.id.debugCoin)).setText("999");
		debug.findViewById(R.id.debugSetButton).performClick();

		PlayerData pd = BPApplication.getPlayerData();
		// The screen stores one less than the level typed: "5" becomes 4, while the menu below is
		// expected to show level 5 again.
		assertEquals(4, pd.level);
		assertEquals(120, pd.experience);
		assertEquals(7, pd.pearls);
		assertEquals(999, pd.coins);
		// started() hands back the intent the debug screen launched, so the menu is built exactly
		// as that screen asked.
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class, started(debug, GameMainMenuActivity.class)).setup().get();
		assertEquals(app.getString(R.string.menu_level, 5), ((TextView) menu.findViewById(R.id.leveltext)).getText().toString());
	}

	@Test
	public void anAccountSignUpStoresItsIdThenOpensTheMenu() throws Exception {
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		((EditText) account.findViewById(R.id.fld_username)).setText("Sandy");
		((EditText) account.findViewById(R.id.fld_email)).setText("sandy@example.com");
		((EditText) account.findViewById(R.id.fld_pass)).setText("reef42");
		((EditText) account.findViewById(R.id.fld_confirm_pass)).setText("reef42");
		account.findViewById(R.id.btn_signup).performClick();
		// The screen finishes once the sign-up reply is handled, which is why finishing is the
		// wait condition.
		until(() -> account.isFinishing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(account);
		// The account id is stored under the package-name key; the server is expected to hand out
		// "1" here.
		assertEquals("1", prefs.getString("com.minetia.aquapets", null));
		assertEquals("Sandy", prefs.getString("com.minetia.gamename.username", null));
		assertEquals("sandy@example.com", prefs.getString("com.minetia.gamename.email", null));
		// The password is checked to be absent from preferences even though the form took it.
		assertNull(prefs.getString("com.minetia.gamename.password", null));
		started(account, GameMainMenuActivity.class);
	}

	@Test
	public void aSettingsToggleSurvivesARestart() {
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// The starting value is read rather than assumed, so the test holds whether music begins
		// on or off.
		boolean music = BPApplication.getPlayerData().musicOn;
		settings.get().findViewById(R.id.musicButton).performClick();
		// The activity goes through pause, stop and destroy before the store is read, so whatever
		// the toggle saved by then is what the reload sees.
		settings.pause().stop().destroy();

		// a new start reads the player data from its store
		PlayerData reloaded = new PlayerDataStore().load(app);
		assertEquals(!music, reloaded.musicOn);
		app.setPlayerData(reloaded);
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The button shows the new state: if music was on before the tap, it is now off and the
		// button should read button_off.
		assertEquals(app.getString(music ? R.string.button_off : R.string.button_on),
				((Button) again.findViewById(R.id.musicButton)).getText().toString());
	}

	@Test
	public void anInstallReferrerFillsPlayerData() {
		// The referrer extra is a query string; per the assertions, utm_source, utm_medium and
		// utm_campaign fill the referrer fields, invite_id fills referrerId and gift_id fills
		// giftId.
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=email&utm_medium=gift&utm_campaign=gifting&invite_id=inv42&gift_id=gift7");
		new ReferrerReceiver().onReceive(app, install);

		PlayerData pd = BPApplication.getPlayerData();
		assertEquals("inv42", pd.referrerId);
		assertEquals("email", pd.referrerSource);
		assertEquals("gift", pd.referrerMedium);
		assertEquals("gifting", pd.referrerCampaign);
		assertEquals("gift7", pd.giftId);
		// Loading from PlayerDataStore checks that the gift id was also written to storage, not
		// only set in memory.
		assertEquals("gift7", new PlayerDataStore().load(app).giftId);
		// The invite id is expected a second time, in the "aqua_pets_PREFS" preferences under
		// utm_content.
		assertEquals("inv42", app.getSharedPreferences("aqua_pets_PREFS", Context.MODE_PRIVATE).getString("utm_content", null));

		// a broadcast without a referrer changes nothing and does not crash
		new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
		// An intent with no referrer extra leaves the earlier values as they were.
		assertEquals("inv42", BPApplication.getPlayerData().referrerId);
		assertFalse(BPApplication.getPlayerData().giftId.isEmpty());
	}
}
