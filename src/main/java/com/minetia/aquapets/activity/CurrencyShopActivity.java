package com.minetia.aquapets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

/**
 * Shop for pearl and coin packs, bought through Amazon in-app purchasing. Packs 0-3 are pearls and
 * packs 4-6 coins, the ranges PurchaseTask credits. shopItems[0] holds each pack's description
 * and shopItems[1] the amount it credits. The pending payload is the id of the Amazon user the
 * purchases belong to; it also names the preferences the purchase updates offset is kept in.
 */
public class CurrencyShopActivity extends BPActivity implements View.OnClickListener {

	public static String[] kindleSkus = {
		"com.minetia.aquapets.pearls10", "com.minetia.aquapets.pearls25",
		"com.minetia.aquapets.pearls60", "com.minetia.aquapets.pearls150",
		"com.minetia.aquapets.coins500", "com.minetia.aquapets.coins1500",
		"com.minetia.aquapets.coins4000" };

	public static String[][] shopItems = {
		{ "10 Pearls", "25 Pearls", "60 Pearls", "150 Pearls", "500 Coins", "1500 Coins", "4000 Coins" },
		{ "10", "25", "60", "150", "500", "1500", "4000" } };

	/** The pack last asked for, or the pack of the last purchase credited. */
	public static int selectedIndex = 0;

	private static final int[] packButtonIds = { R.id.currencyPack0, R.id.currencyPack1,
		R.id.currencyPack2, R.id.currencyPack3, R.id.currencyPack4, R.id.currencyPack5,
		R.id.currencyPack6 };

	private CurrencyPurchasingObserver purchasingObserver;
	private String pendingPayload;

	private TextView pearlText;
	private TextView coinText;
	private TextView levelText;
	private ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currencyshop);

		pearlText = (TextView) findViewById(R.id.pearltext);
		pearlText.setTypeface(BPApplication.getWonkersFont());
		coinText = (TextView) findViewById(R.id.cointext);
		coinText.setTypeface(BPApplication.getWonkersFont());
		levelText = (TextView) findViewById(R.id.leveltext);
		levelText.setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.currencyShopTitle)).setTypeface(BPApplication.getWonkersFont());
		backButton = (ImageView) findViewById(R.id.currencyBack);
		backButton.setOnClickListener(this);
		// no help tips here: the currency bar's "?" is hidden
		findViewById(R.id.helpButton).setVisibility(View.GONE);
		findViewById(R.id.helpText).setVisibility(View.GONE);

		for (int i = 0; i < packButtonIds.length; i++) {
			Button pack = (Button) findViewById(packButtonIds[i]);
			pack.setTypeface(BPApplication.getWonkersFont());
			pack.setText(shopItems[0][i]);
			pack.setOnClickListener(this);
		}

		purchasingObserver = new CurrencyPurchasingObserver(this, this);
		PurchasingManager.registerObserver(purchasingObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAfterSync();

		musicPlayer = ((BPApplication) getApplicationContext()).musicPlayer;
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		if (playerData.musicOn && hasWindowFocus()) {
			musicPlayer.play();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			soundManager.playSound(6);
			finish();
			return;
		}
		for (int i = 0; i < packButtonIds.length; i++) {
			if (v.getId() == packButtonIds[i]) {
				soundManager.playSound(5);
				selectedIndex = i;
				Logger.logInfo("CURRENCY PURCHASE REQUEST " + kindleSkus[i]);
				PurchasingManager.initiatePurchaseRequest(kindleSkus[i]);
			}
		}
	}

	public String getPendingPayload() {
		return pendingPayload;
	}

	public void setPendingPayload(String userId) {
		pendingPayload = userId;
	}

	/** Shows the balances after a purchase was credited and saves them. */
	public void refreshBalances() {
		refreshAfterSync();
		((BPApplication) getApplication()).savePlayerData(playerData);
	}

	/** Shows the current balances and level, e.g. after the purchase updates were read. */
	public void refreshAfterSync() {
		pearlText.setText("" + playerData.pearls);
		coinText.setText("" + playerData.coins);
		levelText.setText("" + (playerData.level + 1));
	}
}
