package com.minetia.aquapets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.ReferrerReceiver;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.PlayerDataStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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

	@Before
	public void services() throws Exception {
		GameServer.startForApp(RuntimeEnvironment.getApplication());
		SessionState2.setEmailLink("");
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setLoggedIn(false);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class),
				Robolectric.setupService(NotificationService.class).onBind(null));
	}

	@After
	public void stop() {
		GameServer.stop();
	}

	/** Runs the main looper until the condition holds, giving background tasks real time too. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private static void yes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void aLinkedGameIsSavedAndLoadsOnAnotherDevice() throws Exception {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(app)).addAccount(new Account("reggie@example.com", "com.google"));

		// link the device's e-mail, then take the suggested nickname
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		reg.findViewById(56000).performClick();
		reg.findViewById(R.id.linkButton).performClick();
		until(() -> reg.findViewById(R.id.editNickname) != null);
		String nickname = ((EditText) reg.findViewById(R.id.editNickname)).getText().toString();
		assertTrue(nickname, nickname.matches("reggie\\d{5}"));
		reg.findViewById(R.id.nameButton).performClick();
		yes();
		until(() -> reg.findViewById(R.id.playButton) != null);
		assertEquals(nickname, SessionState2.getUsername());

		// save from the settings screen
		BPApplication.getPlayerData().coins = 4321;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.saveGameButton).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& settings.findViewById(R.id.networkSpinner).getVisibility() != View.VISIBLE);
		assertEquals(app.getString(R.string.bpapi_save_upload_success_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_header)).getText().toString());

		// another device: a new game, the same e-mail; the PIN mailed by the server recovers the account
		app.setPlayerData(new PlayerData());
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setEmailLink("");
		RegistrationActivity other = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		other.findViewById(56000).performClick();
		other.findViewById(R.id.linkButton).performClick();
		until(() -> other.findViewById(R.id.enterCode) != null);
		other.findViewById(R.id.sendCodeButton).performClick();
		until(() -> other.findViewById(R.id.sendCodeSpinner).getVisibility() != View.VISIBLE);
		((EditText) other.findViewById(R.id.enterCode)).setText(GameServer.pinFor("reggie@example.com"));
		other.findViewById(R.id.playButton).performClick();
		until(() -> other.findViewById(R.id.loadButton) != null);
		other.findViewById(R.id.loadButton).performClick();
		yes();
		until(() -> BPApplication.getPlayerData().coins == 4321);
	}

	@Test
	public void aSettingsToggleSurvivesARestart() {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		boolean music = BPApplication.getPlayerData().musicOn;
		settings.get().findViewById(R.id.musicButton).performClick();
		settings.pause().stop().destroy();

		// a new start reads the player data from its store
		PlayerData reloaded = new PlayerDataStore().load(app);
		assertEquals(!music, reloaded.musicOn);
		app.setPlayerData(reloaded);
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(app.getString(music ? R.string.button_off : R.string.button_on),
				((Button) again.findViewById(R.id.musicButton)).getText().toString());
	}

	@Test
	public void anInstallReferrerFillsPlayerData() {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=email&utm_medium=gift&utm_campaign=gifting&invite_id=inv42&gift_id=gift7");
		new ReferrerReceiver().onReceive(app, install);

		PlayerData pd = BPApplication.getPlayerData();
		assertEquals("inv42", pd.referrerId);
		assertEquals("email", pd.referrerSource);
		assertEquals("gift", pd.referrerMedium);
		assertEquals("gifting", pd.referrerCampaign);
		assertEquals("gift7", pd.giftId);
		assertEquals("gift7", new PlayerDataStore().load(app).giftId);
		assertEquals("inv42", app.getSharedPreferences("aqua_pets_PREFS", Context.MODE_PRIVATE).getString("utm_content", null));

		// a broadcast without a referrer changes nothing and does not crash
		new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
		assertEquals("inv42", BPApplication.getPlayerData().referrerId);
		assertFalse(BPApplication.getPlayerData().giftId.isEmpty());
	}
}
