/*
 * Shows the player's unlocked fish as a vertical list of ShopItemWidget2 rows and lets the player
 * pick one as their user icon. onCreate binds the header views and builds the list once. onResume
 * refreshes the currency bar and prepares the shopping music each time the screen returns. A row
 * tap stores the chosen fish's icon in both SessionState2 and the application's PlayerData, then
 * opens SocialActivity.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.widgets.ShopItemWidget2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class IconSelectionActivity extends BPActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Header views live in static fields, so every onCreate rebinds them and they are shared by
	 * all instances of this activity.
	 */
	private static RelativeLayout iconStoreScrollContents;
	private static TextView cointext;
	private static TextView pearltext;
	private static TextView leveltext;
	private static ImageView iconBackButton;
	private static ImageView helpButton;
	private static RelativeLayout currencyBar;
	
	/**
	 * Rebuilt by populateFishList, with row i of the layout built from entry i of this list.
	 */
	ArrayList<Collectible> unlockedFish;

	Collectible selectedFish;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.icon_selection);

		playerData = BPApplication.getPlayerData();

		iconStoreScrollContents = (RelativeLayout) findViewById(R.id.iconStoreScrollContents);

		cointext = (TextView) findViewById(R.id.cointext);
		cointext.setTypeface(BPApplication.getWonkersFont());
		pearltext = (TextView) findViewById(R.id.pearltext);
		pearltext.setTypeface(BPApplication.getWonkersFont());
		leveltext = (TextView) findViewById(R.id.leveltext);
		leveltext.setTypeface(BPApplication.getWonkersFont());

		iconBackButton = (ImageView) findViewById(R.id.iconBack);
		iconBackButton.setOnClickListener(this);
		
		helpButton = (ImageView) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		currencyBar = (RelativeLayout) findViewById(R.id.CurrencyBar);
		currencyBar.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.iconTitle);
		title.setTypeface(BPApplication.getWonkersFont());
		
		populateFishList();

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View view) {

		if (view == iconBackButton) {
			soundManager.playSound(6);
			finish();
		} else if (view == helpButton) {
			soundManager.playSound(5);
		} else if (view == currencyBar) {
			startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		} else if (view.getId() == 2000) {
			selectedFish = ((ShopItemWidget2) view.getParent().getParent()).shopItem;
			SessionState2.setUserIcon(selectedFish.icon);
			BPApplication.getPlayerData().userIcon = selectedFish.icon;
			// The icon is written to the session and to the player data before navigating. This
			// activity is not finished, so Back returns here.
			startActivity(new Intent(getApplicationContext(), SocialActivity.class));
		}

	}

	@Override
	public void onStop() {
		super.onStop();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Update currency bar
		playerData = BPApplication.getPlayerData();
		updateCurrencyText();

		musicPlayer = ((BPApplication) getApplicationContext()).musicPlayer;
		// The track is prepared on every resume, but it only starts when music is enabled and the
		// window already has focus.
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);

		if (playerData.musicOn && this.hasWindowFocus()) {
			musicPlayer.play();
		}

	}
	
	private void populateFishList() {
		// make sure we don't already have anything added. This will be a no-op if nothing is there
		
		iconStoreScrollContents.removeViews(0, iconStoreScrollContents.getChildCount());

		// Only the map keys are used, each resolved through the fish dictionary; the Integer
		// values are ignored.
		Iterator<Map.Entry<String, Integer>> iter = playerData.getUnlockedFish().entrySet().iterator();
		unlockedFish = new ArrayList<Collectible>();
		while (iter.hasNext()) {
			Map.Entry mEntry = (Map.Entry) iter.next();
			String fishType = (String) mEntry.getKey();
			Collectible fish = ((BPApplication)getApplication()).getFishDictionary().getFish(fishType);
			unlockedFish.add(fish);
		}
		// Collectible's natural ordering sets the row order, so it does not depend on the map's
		// iteration order.
		Collections.sort(unlockedFish);
		
		int counter = 0;
		for (int i = 0; i < unlockedFish.size(); i++) {
			
			RelativeLayout.LayoutParams fishLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			fishLP.addRule(RelativeLayout.ALIGN_LEFT);
			
			// Each row after the first is placed below the previous child. For example, the third
			// row (counter 2) gets id 1002 and sits below child 1, whose id is 1001.
			if (counter > 0) {
				fishLP.addRule(RelativeLayout.BELOW, iconStoreScrollContents.getChildAt(counter - 1).getId());
			}
			
			ShopItemWidget2 item = new ShopItemWidget2(getApplicationContext(), unlockedFish.get(i), playerData, i);
			item.setId(counter + 1000);
			counter++;
			iconStoreScrollContents.addView(item, fishLP);
			// The listener goes on the widget's background view rather than the widget itself,
			// which is why onClick climbs two parents to reach the row.
			item.getBackgroundView().setOnClickListener(this);
		}

	}
	
	public void updateCurrencyText() {
		pearltext.setText("" + playerData.pearls);
		cointext.setText("" + playerData.coins);
		// The level is shown one higher than it is stored, so a stored 0 displays as 1.
		leveltext.setText("" + (playerData.level + 1));
	}


}
