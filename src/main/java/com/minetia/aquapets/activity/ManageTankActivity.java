/*
 * Shows the fish in the current tank as a sortable list, with tank fill, coin, pearl and level
 * readouts, and lets the player sell fish, empty the tank, switch tanks and page through tutorial
 * tips. All state comes from the shared PlayerData held by BPApplication. It is re-read on create,
 * on resume and whenever the list is rebuilt, and saved on pause, stop and destroy. Every dialog
 * sends its cancel and dismiss events to checkAchievements, so achievement popups and follow-up
 * tutorial tips open one after another. Coin and pearl changes are shown by a chain of animations
 * (fade-out, delta flash, fade-in) driven from onAnimationEnd.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.AscendingFishComparator;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.CollectibleNameComparator;
import com.minetia.aquapets.game.DescendingFishComparator;
import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.NameComparator;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.SoundManager;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.minetia.aquapets.widgets.TankFishWidget;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class ManageTankActivity extends ListActivity implements
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
		View.OnClickListener, Animation.AnimationListener {

	private RelativeLayout tankMenu;

	private ImageView tankBackButton;
	private ImageView helpButton;
	/**
	 * Fish shown in the list, one entry per distinct key in the player's fish inventory map,
	 * ordered by sortMode. populateFishList rebuilds it each time.
	 */
	ArrayList<Collectible> fishList;
	private FishSortAdapter2 fishAdapter;
	private MusicPlayer musicPlayer;
	SoundManager soundManager;
	/**
	 * Fish that the sale dialog and sellFish act on. No method in this class assigns it, so it
	 * must be set before dialogConfirmSale is shown or sellFish runs.
	 */
	Collectible selectedFish;
	/**
	 * Row widget whose tank and spare counts sellFish updates. Like selectedFish, it must be set
	 * before a sale.
	 */
	TankFishWidget fishCountView;
	PlayerData playerData;

	/**
	 * IDs passed to showDialogSafely and switched on in onCreateDialog and onPrepareDialog. The
	 * Activity keeps one cached dialog per ID.
	 */
	private final int dialogNoRoom = 2;
	private final int dialogAchievement = 3;
	private final int dialogEmptyTank = 4;
	private final int dialogConfirmSale = 5;
	private final int dialogTutorial = 99;

	/**
	 * Sort modes that the sort button steps through in the order 0, 1, 2, 3 and back to 0.
	 * populateFishList maps each mode to a comparator and a button label.
	 */
	public final int sortModeValueDown = 0;
	public final int sortModeValueUp = 1;
	public final int sortModeNameDown = 2;
	public final int sortModeNameUp = 3;
	private int sortMode = sortModeValueDown;

	private Resources resources;
	private ImageView tankSelectorArrow;
	private RelativeLayout currencyBar;
	private TextView coinText, pearlText, tankTitle, sortLabel, levelText;
	private ProgressBar tankProgress;
	private Button emptyTankButton, sortButton;
	/**
	 * Latest achievement found by the checks. The achievement dialog reads its name, reward and
	 * icon, so it must be non-null whenever dialogAchievement is shown.
	 */
	private ShopItem achievement = null;
	/**
	 * Amounts shown during the flash step of the currency animation. showCoinDelta and
	 * showPearlDelta write them; onAnimationEnd reads them.
	 */
	private int coinDelta, pearlDelta;
	AlphaAnimation coinFadeIn, coinFadeOut, pearlFadeIn, pearlFadeOut, coinFlash, pearlFlash;
	/**
	 * Set by the tutorial dialog's buttons so that the following dismissal reopens the tutorial
	 * with the new tip.
	 */
	boolean tutorialPending = false;

	/**
	 * Wires up the views, animations and list, then may open the one-time tutorial. The order
	 * matters because later steps read fields set by earlier ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("CREATE TANK 1");
		setContentView(R.layout.tankmanagement);

		tankMenu = (RelativeLayout) this.findViewById(R.id.tankMenu);

		// playerData must be assigned before initGameData, which reads it to decide whether fish
		// metadata needs initializing.
		playerData = BPApplication.getPlayerData();
		initGameData();

		soundManager = ((BPApplication) this.getApplication()).soundManager;

		Logger.logInfo("OPENING MANAGE TANK STORE ACTIVITY");
		resources = this.getApplicationContext().getResources();
		tankProgress = (ProgressBar) findViewById(R.id.TankContents);
		Logger.logInfo("TANK BAR " + playerData.getTankContentsSize()
				+ " " + playerData.getMaxTank());
		tankProgress.setMax(playerData.getMaxTank());
		// The bar is set to zero before the real count so the count is applied as a change.
		// ProgressBar ignores a setProgress call whose value equals its current progress.
		tankProgress.setProgress(0);
		tankProgress.setProgress(playerData.getTankContentsSize());

		coinText = (TextView) this.findViewById(R.id.cointext);
		coinText.setTypeface(BPApplication.getWonkersFont());
		pearlText = (TextView) this.findViewById(R.id.pearltext);
		pearlText.setTypeface(BPApplication.getWonkersFont());
		tankTitle = (TextView) this.findViewById(R.id.tankshoptitle);
		tankTitle.setTypeface(BPApplication.getWonkersFont());
		tankTitle.setTextColor(Color.WHITE);
		// With more than one tank, the title includes the 1-based tank number; for example, index
		// 0 displays as tank 1. With one tank, only fill and capacity are formatted.
		if (playerData.getNumTanks() > 1) {
			tankTitle.setText(String.format(
					resources.getString(R.string.managetank_tankfill_numbered),
					playerData.getCurrentTankIndex() + 1,
					playerData.getTankContentsSize(), playerData.getMaxTank()));
		} else {
			tankTitle.setText(String.format(
					resources.getString(R.string.managetank_tankfill_default),
					playerData.getTankContentsSize(), playerData.getMaxTank()));
		}
		levelText = (TextView) this.findViewById(R.id.leveltext);
		levelText.setTypeface(BPApplication.getWonkersFont());
		sortLabel = (TextView) this.findViewById(R.id.SortLabel);
		sortLabel.setTypeface(BPApplication.getWonkersFont());
		tankBackButton = (ImageView) this.findViewById(R.id.tankManageBack);
		tankBackButton.setOnClickListener(this);
		helpButton = (ImageView) this.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		emptyTankButton = (Button) this.findViewById(R.id.emptyTankButton);
		emptyTankButton.setTypeface(BPApplication.getWonkersFont());
		emptyTankButton.setOnClickListener(this);
		sortButton = (Button) this.findViewById(R.id.sortButton);
		sortButton.setTypeface(BPApplication.getWonkersFont());
		sortButton.setOnClickListener(this);
		currencyBar = (RelativeLayout) this.findViewById(R.id.CurrencyBar);
		currencyBar.setOnClickListener(this);

		achievement = null;
		// Each fade lasts 700 ms and keeps its final alpha, so the text stays hidden after a
		// fade-out until the next animation starts.
		coinFadeIn = new AlphaAnimation(0.0f, 1.0f);
		coinFadeIn.setDuration(700);
		coinFadeIn.setFillAfter(true);
		coinFadeOut = new AlphaAnimation(1.0f, 0.0f);
		coinFadeOut.setDuration(700);
		coinFadeOut.setFillAfter(true);
		pearlFadeIn = new AlphaAnimation(0.0f, 1.0f);
		pearlFadeIn.setDuration(700);
		pearlFadeIn.setFillAfter(true);
		pearlFadeOut = new AlphaAnimation(1.0f, 0.0f);
		pearlFadeOut.setDuration(700);
		pearlFadeOut.setFillAfter(true);

		// The flash fades in over 700 ms and then plays once in reverse. The delta therefore
		// appears and disappears over about 1.4 s before onAnimationEnd fires.
		coinFlash = new AlphaAnimation(0.0f, 1.0f);
		coinFlash.setDuration(700);
		coinFlash.setFillAfter(true);
		coinFlash.setRepeatMode(Animation.REVERSE);
		coinFlash.setRepeatCount(1);
		pearlFlash = new AlphaAnimation(0.0f, 1.0f);
		pearlFlash.setDuration(700);
		pearlFlash.setFillAfter(true);
		pearlFlash.setRepeatMode(Animation.REVERSE);
		pearlFlash.setRepeatCount(1);
		
		// All six animations report to this activity, and onAnimationEnd tells them apart by
		// identity to chain them.
		coinFadeIn.setAnimationListener(this);
		coinFadeOut.setAnimationListener(this);
		pearlFadeIn.setAnimationListener(this);
		pearlFadeOut.setAnimationListener(this);
		coinFlash.setAnimationListener(this);
		pearlFlash.setAnimationListener(this);

		// Must run after sortButton and resources are assigned, because it sets the sort button's
		// label from a string resource.
		populateFishList();

		// Tutorial step 4 moves Tips to index 10, marks the step and saves before the dialog
		// opens. The step is therefore recorded even if the activity ends while the dialog is up.
		if (playerData.needRunOneTimeTutorial(4)) {			
			Tips.setIndex(10);
			playerData.setTutorialState(4);
			Logger.logInfo("OPENING TUTORIAL! 4");
			((BPApplication) getApplication()).savePlayerData(playerData);
			showDialogSafely(dialogTutorial);
		} else {
			Logger.logInfo("NOT OPENING TUTORIAL "
					+ playerData.needRunOneTimeTutorial(1));
		}

		Logger.logInfo("OPENING MANAGE TANK STORE ACTIVITY DONE");
		
		// The arrow is made visible only when there is more than one tank. With one tank it keeps
		// whatever visibility the layout gives it.
		tankSelectorArrow = (ImageView) this.findViewById(R.id.tankSelectorArrow);
		tankSelectorArrow.setOnClickListener(this);
		if (this.playerData.getTanks().size() > 1) {
			this.tankSelectorArrow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Walks the view tree recursively, clearing drawable callbacks and then removing each group's
	 * children. AdapterView subclasses are not emptied because their removeAllViews throws
	 * UnsupportedOperationException. Each call catches its own exception, so a failure only ends
	 * the work on that one view.
	 */
	private void unbindViews(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				if (((ImageView) view).getDrawable() != null) {
					((ImageView) view).getDrawable().setCallback(null);
				}
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindViews(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			Logger.logInfo("UNBIND FAILED" + e.getMessage());
		}
	}

	/**
	 * Re-reads the shared state, refreshes the readouts and restarts the shop music at low volume
	 * on a loop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading picks up any changes made to the shared player data while this screen was in
		// the background.
		playerData = BPApplication.getPlayerData();
		initGameData();
		refreshCurrencyText();

		musicPlayer = ((BPApplication) this.getApplicationContext()).musicPlayer;
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		// Music starts here only if the window already has focus. Otherwise onWindowFocusChanged
		// starts it once focus arrives.
		if (playerData.musicOn && this.hasWindowFocus()) {
			musicPlayer.play();
		}

		Logger.logInfo(String.format("manage tank resume - Memory Used: %d MB",
				(int) (Debug.getNativeHeapAllocatedSize() / 1024)));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		playerData = BPApplication.getPlayerData();
		// Depends on musicPlayer having been assigned in onResume, which runs before the window
		// gains focus.
		if (hasFocus) {
			if (playerData.musicOn) {
				musicPlayer.play();
			}
		}
	}

	public void refreshCurrencyText() {
		pearlText.setText("" + playerData.pearls);
		coinText.setText("" + playerData.coins);
		// The level is displayed one higher than the stored value; for example, 0 shows as 1.
		levelText.setText("" + (playerData.level + 1));
		refreshTankBar();
		Logger.logInfo("TANK BAR " + playerData.getTankContentsSize()
				+ " " + playerData.getMaxTank());
	}

	public void refreshTankBar() {
		if (playerData.getNumTanks() > 1) {
			tankTitle.setText(String.format(
					resources.getString(R.string.managetank_tankfill_numbered),
					playerData.getCurrentTankIndex() + 1,
					playerData.getTankContentsSize(), playerData.getMaxTank()));
		} else {
			tankTitle.setText(String.format(
					resources.getString(R.string.managetank_tankfill_default),
					playerData.getTankContentsSize(), playerData.getMaxTank()));
		}
		tankProgress.setMax(playerData.getMaxTank());
		tankProgress.setProgress(0);
		tankProgress.setProgress(playerData.getTankContentsSize());
	}

	/**
	 * Rebuilds fishList by resolving each inventory key through the fish dictionary, sorts it for
	 * sortMode, relabels the sort button and installs a new adapter. A fish held several times
	 * appears once, because the map has one key per fish.
	 */
	final void populateFishList() {
		Logger.logInfo("ATTEMPTING TO POPULATE FISH LIST");
		playerData = BPApplication.getPlayerData();
		// Keys are fish ID strings passed to getFish. The values are not read here.
		Iterator it = playerData.getFishInventory().entrySet().iterator();
		fishList = new ArrayList<Collectible>();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			String arg = (String) pairs.getKey();
			fishList.add(((BPApplication) this.getApplication())
					.getFishDictionary().getFish(arg));
		}

		// Every mode uses the same label format with a direction glyph as its argument. The value
		// modes use the fish comparators and the name modes use the name comparators.
		switch (sortMode) {
		case sortModeValueDown:
			sortButton.setText(String.format(
					resources.getString(R.string.managetank_sort_value), "\u21E9"));
			Collections.sort(fishList, new DescendingFishComparator());
			break;
		case sortModeValueUp:
			sortButton.setText(String.format(
					resources.getString(R.string.managetank_sort_value), "\u21E7"));
			Collections.sort(fishList, new AscendingFishComparator());
			break;
		case sortModeNameDown:
			sortButton.setText(String.format(
					resources.getString(R.string.managetank_sort_name), "\u21E9"));
			Collections.sort(fishList, new CollectibleNameComparator());
			break;
		case sortModeNameUp:
			sortButton.setText(String.format(
					resources.getString(R.string.managetank_sort_name), "\u21E7"));
			Collections.sort(fishList, new NameComparator());
			break;

		}

		fishList.iterator();
		Logger.logInfo("ATTEMPTING TO POPULATE FISH LIST A");
		// A new adapter is created and set on every rebuild, so the list reflects the freshly
		// sorted fishList.
		fishAdapter = new FishSortAdapter2(this.getApplicationContext(), this);
		this.setListAdapter(fishAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == helpButton) {
			soundManager.playSound(5);
			Tips.setIndex(10);
			showDialogSafely(dialogTutorial);
		} else if (v == tankBackButton) {
			finish();
			System.gc();
		} else if (v == emptyTankButton) {
			showDialogSafely(dialogEmptyTank);
		} else if (v == this.tankSelectorArrow) {
			// Advances to the next tank, rebuilds the list and bar for it, and raises the tank and
			// wallpaper flags on the shared player data.
			this.playerData.nextTank();
			this.populateFishList();
			this.refreshTankBar();
			this.playerData.tankChanged = true;
			this.playerData.wallpaperChanged = true;
		} else if (v == sortButton) {
			// Steps the mode and wraps after 3; for example, 3 becomes 0. The list is then
			// re-sorted through populateFishList.
			this.sortMode++;
			if (this.sortMode > 3) {
				this.sortMode = 0;
			}
			this.populateFishList();
		} else if (v == this.currencyBar) {
			// Opens the currency shop with the transition animation suppressed.
			startActivity(new Intent(this.getApplicationContext(),
					CurrencyShopActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		}
	}

	/**
	 * Asks player data for a newly met achievement. A pearl or coin reward is credited and
	 * animated, then the achievement dialog opens. Its dismissal calls this method again, so
	 * further achievements are shown in turn. A reward currency that is neither pearls nor coins
	 * still appears in the dialog text but is not credited.
	 */
	private void checkAchievements() {
		achievement = playerData.checkForPlayerAchievements(
				((BPApplication) this.getApplication()).getAchievementDictionary(),
				((BPApplication) this.getApplication()).getFishDictionary());

		if (achievement != null) {
			if (achievement.rewardCurrency.equalsIgnoreCase("pearls")) { // Achievement
																	// reward
																	// is in
																	// PEARLS
				showPearlDelta(achievement.rewardQuantity);
				// The animation starts before the balance rises, but the final total is read from
				// playerData.pearls only when the flash ends, so the new balance is what appears.
				playerData.pearls += achievement.rewardQuantity;
			} else if (achievement.rewardCurrency.equalsIgnoreCase("coins")) { // Achievement
																			// reward
																			// is
																			// in
																			// COINS
				showCoinDelta(achievement.rewardQuantity);
				playerData.coins += achievement.rewardQuantity;
			}
			// A pending tutorial tip reopens only when no achievement was found; otherwise it
			// waits for a later dismissal.
			showDialogSafely(dialogAchievement);
		} else if (tutorialPending) {
			showDialogSafely(dialogTutorial);
			tutorialPending = false;
		}
		refreshTankBar();

	}

	/**
	 * Cancel and dismiss both run the achievement check, so it runs after every dialog close,
	 * whether by button, back key or outside touch.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		checkAchievements();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		checkAchievements();
	}

	/**
	 * Sells selectedFish for its rarity weight in coins, updates the row and tank bar, and checks
	 * for an achievement the sale unlocked.
	 */
	public void sellFish() {
		// Let's get rid of this fish
		if (playerData.getFishFromTank(selectedFish.itemId) < playerData
				.getFishFromInventory(selectedFish.itemId)) {
			// There are more fish in inventory than in tank, so just dump
			// inventory
			playerData.removeFishFromInventory(selectedFish.itemId);

		} else {
			// Remove the fish from inventory and tank
			playerData.removeFishFromInventory(selectedFish.itemId);
			// Reached when the tank holds at least as many of this fish as the inventory. For
			// example, inventory 2 and tank 2 removes from both, while inventory 3 and tank 1
			// takes the branch above and removes from the inventory only.
			playerData.removeFishFromTank(selectedFish.itemId, selectedFish.size);
		}
		soundManager.playSound(11);
		
		// Give coins
		playerData.coins += selectedFish.getRarityWeight();
		// The price equals the coins just credited. It is kept so that a coin reward can be shown
		// together with it.
		int price = selectedFish.getRarityWeight();
		showCoinDelta(price);

		// Update screen
		fishCountView.setTankCount(playerData.getFishFromTank(selectedFish.itemId));
		// The spare count is the number owned minus the number in the tank; for example, 3 owned
		// with 1 in the tank shows 2 spare.
		fishCountView.setInventoryCount(playerData
				.getFishFromInventory(selectedFish.itemId)
				- playerData.getFishFromTank(selectedFish.itemId));
		refreshTankBar();
		achievement = playerData.checkForPlayerAchievements(
				((BPApplication) this.getApplication()).getAchievementDictionary(),
				((BPApplication) this.getApplication()).getFishDictionary());

		if (achievement != null) {
			if (achievement.rewardCurrency.equalsIgnoreCase("pearls")) { // Achievement
																	// reward
																	// is in
																	// PEARLS
				playerData.pearls += achievement.rewardQuantity;
				showPearlDelta(achievement.rewardQuantity);
			} else if (achievement.rewardCurrency.equalsIgnoreCase("coins")) { // Achievement
																			// reward
																			// is
																			// in
																			// COINS
				playerData.coins += achievement.rewardQuantity;
				// The coin flash shows the sale price plus the reward; for example, a price of 10
				// and a reward of 50 flash +60. A pearl reward leaves the coin flash at the price
				// alone.
				showCoinDelta(achievement.rewardQuantity + price);
			}
			showDialogSafely(dialogAchievement);
		}
	}

	/**
	 * Builds each dialog the first time its ID is shown. Later shows reuse it, and onPrepareDialog
	 * refreshes the parts that change. An unhandled ID returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogID) {
		Dialog dialog = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);

		switch (dialogID) {
		case dialogNoRoom:
			// The no-room text switches to the maxed copy once capacity reaches 50. For example, a
			// capacity of 40 shows the default copy and 50 shows the maxed copy.
			builder.setTitle(resources.getString(R.string.managetank_noroom_title))
					.setMessage(
							playerData.getMaxTank() < 50 ? resources.getString(R.string.managetank_noroom_copy_default)
									: resources.getString(R.string.managetank_noroom_copy_maxed))
					.setIcon(
							resources.getDrawable(
									R.drawable.icon_character_crying));

			dialog = builder.create();
			break;
		case dialogAchievement:
			// The icon is looked up by drawable name through getIdentifier, so achievement.icon
			// must name a drawable resource in this package.
			builder.setTitle(resources.getString(R.string.achievement_goal_title))
					.setMessage(
							String.format(resources.getString(R.string.achievement_goal_text),
									achievement.name, achievement.rewardQuantity,
									achievement.rewardCurrency))
					.setIcon(
							resources.getDrawable(resources
									.getIdentifier(achievement.icon,
											"drawable", getPackageName())));
			dialog = builder.create();
			break;
		case dialogEmptyTank:
			builder.setTitle(resources.getString(R.string.managetank_emptytank_title))
					.setMessage(resources.getString(R.string.managetank_emptytank_copy))
					.setIcon(
							resources.getDrawable(
									R.drawable.icon_tank))
					.setPositiveButton(resources.getString(R.string.button_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Clears the tank and saves at once, then rebuilds the list
									// and readouts so they show the empty tank.
									playerData.clearTank();
									((BPApplication) getApplication())
											.savePlayerData(playerData);
									populateFishList();
									refreshCurrencyText();
									dialog.dismiss();
									soundManager.playSound(5);
									Logger.logInfo("TANK SIZE: "
											+ playerData.getTank().size());
									Logger.logInfo(" YES CLICKED ");
								}
							})
					.setNegativeButton(resources.getString(R.string.button_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Logger.logInfo(" NO CLICKED ");
									soundManager.playSound(6);
								}
							});
			dialog = builder.create();
			((CustomDialog) dialog).setImageSize(120);
			break;
		case dialogConfirmSale:
			// A rarity of "rare", in any letter case, selects the rare copy. Every other rarity
			// gets the legendary copy.
			builder.setTitle(resources.getString(R.string.managetank_confirmsale_title))
					.setMessage(
							selectedFish.rarity.equalsIgnoreCase("rare") ? resources.getString(R.string.managetank_confirmsale_rare)
									: resources.getString(R.string.managetank_confirmsale_legendary))
					.setIcon(
							resources.getDrawable(resources
									.getIdentifier(selectedFish.icon,
											"drawable", getPackageName())))
					.setPositiveButton(resources.getString(R.string.button_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// sellFish runs before dismiss, so the achievement check
									// triggered by onDismiss sees the data after the sale.
									sellFish();
									dialog.dismiss();
									Logger.logInfo(" YES CLICKED ");
								}
							})
					.setNegativeButton(resources.getString(R.string.button_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Logger.logInfo(" NO CLICKED ");
									soundManager.playSound(6);
								}
							});
			dialog = builder.create();
			((CustomDialog) dialog).setImageSize(120);
			break;
		case dialogTutorial:
			builder.setTitle(Tips.getTitle())
					.setMessage(
							Tips.getText())
					.setIcon(
							resources.getDrawable(resources.getIdentifier(Tips.getIcon(),
									"drawable", getPackageName()))).setCancelable(true)
					.setPositiveButton(resources.getString(R.string.button_next),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The tip is advanced and tutorialPending set before
									// dismissing, so onDismiss reopens the tutorial showing the
									// new tip. The previous button works the same way in reverse.
									Tips.nextTip();
									tutorialPending = true;
									dialog.dismiss();
									soundManager.playSound(5);
									Logger.logInfo(" YES CLICKED ");
								}
							})
					.setNegativeButton(resources.getString(R.string.button_previous),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Tips.previousTip();
									tutorialPending = true;
									dialog.dismiss();
									Logger.logInfo(" NO CLICKED ");
									soundManager.playSound(6);
								}
							});
			dialog = builder.create();
			break;

		}

		// Every created dialog closes on back or outside touch and reports to this activity, which
		// drives the chaining in checkAchievements.
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}

		return dialog;
	}

	/**
	 * Refreshes text and images on the cached dialogs, because the achievement, selected fish and
	 * current tip can differ between shows. The empty-tank dialog has fixed content.
	 */
	@Override
	protected void onPrepareDialog(int dialogID, Dialog dialog) {
		switch (dialogID) {
		case dialogNoRoom:
			((CustomDialog) dialog).setTitleText(resources
					.getString(R.string.managetank_noroom_title));
			((CustomDialog) dialog).setDetailText(playerData.getMaxTank() < 50 ? resources
					.getString(R.string.managetank_noroom_copy_default)
					: resources
							.getString(R.string.managetank_noroom_copy_maxed));
			break;
		case dialogAchievement:
			((CustomDialog) dialog).setTitleText(resources
					.getString(R.string.achievement_goal_title));
			((CustomDialog) dialog).setDetailText(String.format(
					resources.getString(R.string.achievement_goal_text),
					achievement.name, achievement.rewardQuantity,
					achievement.rewardCurrency));
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources
					.getIdentifier(achievement.icon, "drawable",
							getPackageName())));
			// The achievement sound plays on every show, not only when the dialog is first built.
			soundManager.playSound(4);
			break;
		case dialogEmptyTank:
			break;
		case dialogConfirmSale:
			((CustomDialog) dialog).setTitleText(resources
					.getString(R.string.managetank_confirmsale_title));
			((CustomDialog) dialog)
					.setDetailText(selectedFish.rarity.equalsIgnoreCase("rare") ? resources
							.getString(R.string.managetank_confirmsale_rare)
							: resources
									.getString(R.string.managetank_confirmsale_legendary));
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources
					.getIdentifier(selectedFish.icon, "drawable",
							getPackageName())));
			break;
		case dialogTutorial:
			Logger.logInfo(Tips.getTitle());
			((CustomDialog) dialog).setTitleText(Tips.getTitle());
			((CustomDialog) dialog).setDetailText(Tips.getText());
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources
					.getIdentifier(Tips.getIcon(), "drawable", getPackageName())));
			break;
		default:
			// Clearing the local reference skips listener setup for any ID not handled here.
			dialog = null;
			break;
		}

		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}

	}

	/**
	 * Saves player data and stops the music whenever the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((BPApplication) getApplication()).savePlayerData(playerData);
		if (musicPlayer != null) {
			musicPlayer.stop();
		}
		Logger.logInfo(String.format("manage tank pause - Memory Used: %d MB",
				(int) (Debug.getNativeHeapAllocatedSize() / 1024)));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session, paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		((BPApplication) getApplication()).savePlayerData(playerData);
		// Drops this activity's reference to the adapter; the list view still holds the adapter it
		// was given.
		fishAdapter = null;
		Logger.logInfo(String.format("manage tank stop - Memory Used: %d MB",
				(int) (Debug.getNativeHeapAllocatedSize() / 1024)));
		FlurryAgent.onEndSession(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((BPApplication) getApplication()).savePlayerData(playerData);
		Logger.logInfo(String.format("manage tank destroy - Memory Used: %d MB",
				(int) (Debug.getNativeHeapAllocatedSize() / 1024)));
		// Clears drawable callbacks and child views from the root layout once the activity is
		// destroyed.
		unbindViews(tankMenu);
		Logger.logInfo("Unbind finished");
	}

	/**
	 * Back finishes the activity and consumes the key by returning true. Every other key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			System.gc();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Does nothing once finish() has been called, for example right after the back button.
	 */
	void showDialogSafely(int id) {
		if (!isFinishing()) {
			showDialog(id);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	// Fade out the total, flash the delta, then fade the new total back in
	@Override
	public void onAnimationEnd(Animation animation) {
		// Each step clears the view's running animation and resets the next one, so the same
		// AlphaAnimation instances can be restarted.
		if (animation.equals(coinFadeOut)) {
			coinText.clearAnimation();
			coinFlash.reset();	
			// Positive deltas get a "+" prefix and negative ones keep their own sign. For example,
			// 25 shows +25, -5 shows -5 and 0 shows 0.
			coinText.setText((coinDelta > 0 ? "+" : "") + (coinDelta) + "");
			coinText.startAnimation(coinFlash);
		}
		
		if (animation.equals(pearlFadeOut)) {
			pearlText.clearAnimation();
			pearlFlash.reset();
			pearlText.setText((pearlDelta > 0 ? "+" : "") + (pearlDelta) + "");
			pearlText.startAnimation(pearlFlash);
		}
		
		// After the flash, the text switches to the balance read from playerData at this moment
		// and fades back in.
		if (animation.equals(coinFlash)) {
			coinText.clearAnimation();
			coinFadeIn.reset();
			coinText.setText(playerData.coins + "");
			coinText.startAnimation(coinFadeIn);
		}

		if (animation.equals(pearlFlash)) {
			pearlText.clearAnimation();
			pearlFadeIn.reset();
			pearlText.setText(playerData.pearls + "");
			pearlText.startAnimation(pearlFadeIn);
		}

		
	}
	
	/**
	 * Stores the delta for onAnimationEnd and restarts the chain from the fade-out. A call made
	 * while a chain is running restarts it with the new delta.
	 */
	private void showCoinDelta(int delta) {
		coinDelta = delta;
		coinFadeOut.reset();
		coinText.clearAnimation();
		coinText.startAnimation(coinFadeOut);
	}
	
	private void showPearlDelta(int delta) {
		pearlDelta = delta;
		pearlFadeOut.reset();
		pearlText.clearAnimation();
		pearlText.startAnimation(pearlFadeOut);
		
	}

	/**
	 * Loads every game dictionary once per application process, guarded by the dictionariesLoaded
	 * flag on BPApplication. The flag is set only after all loads return, so a load that throws
	 * leaves it false and the next call tries again. playerData must be assigned before calling.
	 */
	protected void initGameData() {
		if (!((BPApplication) getApplication()).dictionariesLoaded) {
			((BPApplication) getApplication()).getAchievementDictionary().loadFromResources(
					getResources());
			((BPApplication) getApplication()).getFishDictionary().loadFishes(
					getResources());
			((BPApplication) getApplication()).getRodDictionary().loadRods(
					getResources());
			((BPApplication) getApplication()).getBaitDictionary().loadFromResources(
					getResources());
			((BPApplication) getApplication()).getLootTableDictionary().initLootRods(
					getResources());
			((BPApplication) getApplication()).getTankDictionary().loadTanks(
					getResources());
			((BPApplication) getApplication()).getTipDictionary().loadTips(
					getResources());
			((BPApplication) getApplication()).getFoodDictionary().loadFoods(
					getResources());
			((BPApplication) getApplication()).getGiftDictionary().load(
					(BPApplication) getApplication(), getResources());
			((BPApplication) getApplication()).dictionariesLoaded = true;
		}

		// Initialize player data if needed
		
		if (!playerData.fishOfTypePresent()) {
			// Runs only when player data reports no fish-type metadata, building it from the fish
			// dictionary loaded above.
			playerData.initializeFishMetaData(((BPApplication) getApplication())
					.getFishDictionary());
		}

	}
}
