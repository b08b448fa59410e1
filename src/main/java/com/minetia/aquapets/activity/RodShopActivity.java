/*
 * Runs the rod shop screen, which lists every rod from the rod dictionary as a RodStoreWidget. The
 * player can pick an unlocked rod as the current one, view a rod's details, and buy locked rods
 * with coins or pearls. Clicks store the affected rod in selectedRod and open a numbered managed
 * dialog; onCreateDialog builds that dialog once, and onPrepareDialog refreshes its text on each
 * showing. Every close goes through onDialogClosed, which may reopen the tips dialog or start the
 * currency shop. Currency changes play as a three-step text animation chained through
 * onAnimationEnd.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.minetia.aquapets.widgets.RodStoreWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class RodShopActivity extends BPActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener {
	/**
	 * Rods in display order, available ones first and then the rest; each widget's position
	 * argument is its index here.
	 */
	ArrayList<RodData> rods;
	
	private BPApplication app;
	
	private RelativeLayout rodContainer;
	private TextView coinText;
	private TextView pearlText;
	private TextView titleText;
	private TextView levelText;
	private ImageView backButton;
	private ImageView helpButton;
	
	/**
	 * The rod that the next dialog describes or buys; each rod click sets it before a dialog is
	 * shown, because the dialog builders read it.
	 */
	RodData selectedRod;
	
	/**
	 * Set whenever the not-enough-currency dialog is built or prepared, and consumed by
	 * onDialogClosed, which then opens the currency shop; being static, it outlives this activity
	 * instance.
	 */
	private static boolean openCurrencyShopPending = false;
	
	/**
	 * selectedRodView is the row currently flagged as the player's rod; purchasedRodView is the
	 * row whose buy button was pressed, which the purchase confirmation reads.
	 */
	RodStoreWidget selectedRodView;
	RodStoreWidget purchasedRodView;
	/**
	 * Set while a purchase or tip step is in progress and cleared when the dialog closes; a
	 * purchase confirmation does nothing while it is set.
	 */
	public boolean dialogBusy = false;	
	
	/**
	 * Each currency has a fade-out, a bounce that shows the change, and a fade-in that restores
	 * the balance; onAnimationEnd starts each next step.
	 */
	AlphaAnimation coinFadeIn;
	AlphaAnimation coinFadeOut;
	AlphaAnimation pearlFadeIn;
	AlphaAnimation pearlFadeOut;
	AlphaAnimation coinBounce;
	AlphaAnimation pearlBounce;
	
	/**
	 * Signed change shown during the bounce; animateCoinDelta and animatePearlDelta set it before
	 * the fade-out starts.
	 */
	private int coinDelta;
	private int pearlDelta;
	
	private RelativeLayout currencyBar;
	
	/**
	 * Set by the tip dialog's buttons so that onDialogClosed shows the tips dialog again with the
	 * next or previous tip.
	 */
	static boolean reopenInfoDialog = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		app = (BPApplication) this.getApplication();
		
		this.setContentView(R.layout.rodshop);
		
		Logger.logInfo("OPENING ROD STORE ACTIVITY");
		
		rodContainer = (RelativeLayout) this.findViewById(R.id.rodStoreScrollContents);
		coinText = (TextView) this.findViewById(R.id.cointext);
		coinText.setTypeface(BPApplication.getWonkersFont());
		pearlText = (TextView) this.findViewById(R.id.pearltext);
		pearlText.setTypeface(BPApplication.getWonkersFont());
		titleText = (TextView) this.findViewById(R.id.rodshoptitle);
		titleText.setTypeface(BPApplication.getWonkersFont());
		titleText.setTextColor(Color.WHITE);
		levelText = (TextView) this.findViewById(R.id.leveltext);
		levelText.setTypeface(BPApplication.getWonkersFont());
		backButton = (ImageView) this.findViewById(R.id.rodBack);
		backButton.setOnClickListener(this);
		helpButton = (ImageView) this.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);
		
		currencyBar = (RelativeLayout) this.findViewById(R.id.CurrencyBar);
		currencyBar.setOnClickListener(this);
		
		// The current rod is looked up here and again in onResume, which reloads playerData first.
		selectedRod = app.getRodDictionary().getRod(playerData.currentRod);
		
		populateRodList();
		
		coinFadeIn = new AlphaAnimation(0f, 1f);
		coinFadeIn.setDuration(700);
		coinFadeIn.setFillAfter(true);
		
		coinFadeOut = new AlphaAnimation(1f, 0f);
		coinFadeOut.setDuration(700);
		coinFadeOut.setFillAfter(true);
		
		pearlFadeIn = new AlphaAnimation(0f, 1f);
		pearlFadeIn.setDuration(700);
		pearlFadeIn.setFillAfter(true);
		
		pearlFadeOut = new AlphaAnimation(1f, 0f);
		pearlFadeOut.setDuration(700);
		pearlFadeOut.setFillAfter(true);
		
		// Fades in over 700 ms and then, through one reversed repeat, fades back out, so the
		// change stays visible for about 1.4 seconds.
		coinBounce = new AlphaAnimation(0f, 1f);
		coinBounce.setDuration(700);
		coinBounce.setFillAfter(true);
		coinBounce.setRepeatMode(Animation.REVERSE);
		coinBounce.setRepeatCount(1);
		
		pearlBounce = new AlphaAnimation(0f, 1f);
		pearlBounce.setDuration(700);
		pearlBounce.setFillAfter(true);
		pearlBounce.setRepeatMode(Animation.REVERSE);
		pearlBounce.setRepeatCount(1);
		
		coinFadeIn.setAnimationListener(this);
		coinFadeOut.setAnimationListener(this);
		pearlFadeIn.setAnimationListener(this);
		pearlFadeOut.setAnimationListener(this);
		coinBounce.setAnimationListener(this);
		pearlBounce.setAnimationListener(this);
		Logger.logInfo("OPENING ROD STORE ACTIVITY DONE");
	}
	
	@Override
	public void onStop() {
		// Saves player data each time the screen stops, so selections and purchases made here are
		// stored.
		super.onStop();
		
		((BPApplication)getApplication()).savePlayerData(playerData);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Player data and the selected rod are reloaded on each resume, so the shown balances come
		// from the application's current data.
		playerData = BPApplication.getPlayerData();
		selectedRod = app.getRodDictionary().getRod(playerData.currentRod);
		updateCurrencyText();
		
        musicPlayer = ((BPApplication)this.getApplicationContext()).musicPlayer;
        
        musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
        musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		// Music plays only when it is enabled and the window already has focus.
		if(playerData.musicOn && hasWindowFocus())
			musicPlayer.play();
		
	}
	
	public void updateCurrencyText() {
		pearlText.setText(""+playerData.pearls);
		coinText.setText(""+playerData.coins);
		// Shows level plus one, the same value that requiredLevel is compared with when deciding
		// whether a rod is available.
		levelText.setText("" + (playerData.level + 1));
	}

	
	/**
	 * Rebuilds the list with available rods first. Each group is sorted by RodData's natural order,
	 * and each row is stacked below the previous one.
	 */
	private void populateRodList() {
		playerData = BPApplication.getPlayerData();
		// Removes every existing row so that rebuilding the list does not duplicate rows.
		rodContainer.removeViews(0, rodContainer.getChildCount());
		
		Iterator<Map.Entry<String, RodData>> foodIterator = ((BPApplication)this.getApplication()).getRodDictionary().getRods().entrySet().iterator();
		int currentIndex = 0;
		rods = new ArrayList<RodData>();
		ArrayList<RodData> currentlyAvailable = new ArrayList<RodData>();
		ArrayList<RodData> notAvailable = new ArrayList<RodData>();
		while(foodIterator.hasNext()) {
				Map.Entry<String, RodData> entry = foodIterator.next();
				RodData food = entry.getValue();
				// A rod is available when requiredLevel <= level + 1; with level 4, rods needing
				// level 5 or less go into the first group.
				if(food.requiredLevel <= playerData.level+1)
						currentlyAvailable.add(food);
				else
						notAvailable.add(food);
		}

		Collections.sort(currentlyAvailable);
		Collections.sort(notAvailable);
		rods.addAll(currentlyAvailable);
		rods.addAll(notAvailable);
		for(int i = 0; i < rods.size(); i++) {
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_LEFT);
				// Rows after the first are placed BELOW the previous child, which is found by
				// index and identified by the id assigned further down.
				if(currentIndex>0)
						params.addRule(RelativeLayout.BELOW, rodContainer.getChildAt(currentIndex-1).getId());
				RodStoreWidget rodView = new RodStoreWidget(getApplicationContext(), rods.get(i), playerData, i);
				Logger.logInfo(rods.get(i).id+" "+playerData.currentRod);
				// The row whose rod id matches the current rod, ignoring case, becomes the
				// selection that onClick later unflags.
				if(rods.get(i).id.equalsIgnoreCase(playerData.currentRod)) {
					selectedRodView = rodView;
					Logger.logInfo("ROD SELECTED");
				}
				// Ids count up from 20000, so each row has a distinct id for the BELOW rule of the
				// next row.
				rodView.setId(currentIndex+20000);
				currentIndex++;
				rodContainer.addView(rodView, params);
				rodView.getShopRodIcon().setOnClickListener(this);
				rodView.getShopRodIcon().setOnLongClickListener(this);
				// Only widgets that return a buy button get a purchase listener.
				if(rodView.getBuyButtonIcon() != null)
					rodView.getBuyButtonIcon().setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		Logger.logInfo(""+v.getId());
		// Rod icons carry id 3000. The RodStoreWidget that owns the icon is two parents up.
		if(v.getId() == 3000) {
			selectedRod = ((RodStoreWidget)v.getParent().getParent()).rod;
			showDialogIfActive(2);
		}
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			soundManager.playSound(6);
			finish();
        } else if (v == helpButton) {
        	soundManager.playSound(5);
        	Tips.setIndex(4);
        	showDialogIfActive(99);
        } else if(v.getId() == 3000) { //Rod Icon click - select
			selectedRod = ((RodStoreWidget)v.getParent().getParent()).rod;
			// Only unlocked rods can be selected: the flag moves from the old row to the tapped
			// one and its id becomes playerData.currentRod. A locked rod shows its info dialog
			// instead.
			if(playerData.isRodUnlocked(selectedRod.id)) {
				Logger.logInfo("UN FLAGGING "+selectedRodView.rod.id);
				selectedRodView.setSelected(false);
				selectedRodView = (RodStoreWidget) v.getParent().getParent(); 
				Logger.logInfo("FLAGGING "+selectedRodView.rod.id);
				selectedRodView.setSelected(true);
				playerData.currentRod = selectedRod.id;
                soundManager.playSound(5);
			} else {
				showDialogIfActive(2);
                soundManager.playSound(6);
			}
		} else if(v.getId() == 4000) { //Buy button click
			// The buy button also sits two parents below its RodStoreWidget; that row is kept so
			// the purchase dialog can mark it owned.
			purchasedRodView = (RodStoreWidget) v.getParent().getParent();						
			selectedRod = purchasedRodView.rod;
			// The level check comes before any price check, so a rod above the player's level
			// always shows dialog 9.
			if(selectedRod.requiredLevel > (playerData.level+1))
				showDialogIfActive(9);
			else if(selectedRod.purchaseCurrency.equalsIgnoreCase("pearls")) {
				if(selectedRod.purchaseCost<=playerData.pearls) {
                	soundManager.playSound(5);
					showDialogIfActive(1); //Purchase confirm dialog
				} else {
					soundManager.playSound(6);
					showDialogIfActive(0); //Not enough pearls dialog
					soundManager.playSound(7);
				}
			} else {
				if(selectedRod.purchaseCost<=playerData.coins) {
                	soundManager.playSound(5);
					showDialogIfActive(1); //Purchase confirm dialog
				} else {
					soundManager.playSound(6);
					showDialogIfActive(0); //Not enough coins dialog
					soundManager.playSound(7);
				}
			}
		} else if (v == currencyBar) { 
        	Intent intent = new Intent(getApplicationContext(),CurrencyShopActivity.class);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
	}
	
	private void onDialogClosed() {
		// Reopening the tips dialog takes precedence, and a pending currency shop request then
		// stays set until a later close; the currency text is refreshed on every close.
		if(RodShopActivity.reopenInfoDialog) {
			RodShopActivity.this.showDialogIfActive(99);
			RodShopActivity.reopenInfoDialog = false;
		} else {
			if(openCurrencyShopPending) {
				Intent i = new Intent(getApplicationContext(), CurrencyShopActivity.class);
				openCurrencyShopPending = false;
				startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			}
		}
		updateCurrencyText();
	}	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.logInfo("DIALOG CANCELLED");
		onDialogClosed();
		dialogBusy = false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Logger.logInfo("DIALOG DISMISSED!");
		onDialogClosed();
		dialogBusy = false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog d = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		
		switch(id) {
			case 0: //Not enough currency dialog
				// Flagged here for the first showing; onPrepareDialog sets it again for later
				// showings, because this method runs once per dialog id.
				openCurrencyShopPending = true;
				builder.setTitle(String.format(resources.getString(R.string.rodshop_nocurrency_title), selectedRod.purchaseCurrency)).
					setMessage(String.format(resources.getString(R.string.rodshop_nocurrency_text), selectedRod.purchaseCurrency)).
					setIcon(resources.getDrawable(R.drawable.icon_character_crying));
				d = builder.create();
				break;
			case 1: //Purchase confirmation dialog		
				
				builder.setTitle(String.format(resources.getString(R.string.rodshop_purchase_title), selectedRod.name)).
					setMessage(String.format(resources.getString(R.string.rodshop_purchase_title), selectedRod.name, selectedRod.purchaseCost, selectedRod.purchaseCurrency)).
					setIcon(resources.getDrawable(resources.getIdentifier(selectedRod.icon, "drawable", getPackageName()))).
					setPositiveButton(resources.getString(R.string.button_yes), new DialogInterface.OnClickListener() {
						
						int coinsSpent = 0;
						int pearlsSpent = 0;
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							soundManager.playSound(5);
							soundManager.playSound(10);
							// The spent amounts are reset on each click so that an earlier
							// purchase does not affect the reward animation.
							coinsSpent = 0;
							pearlsSpent = 0;
							// The rod must still be locked and no purchase may be in progress;
							// dialogBusy stays set until the dialog closes.
							if(!playerData.isRodUnlocked(selectedRod.id) && !dialogBusy) {
								dialogBusy = true;
								boolean purchased = false;
								if(selectedRod.purchaseCurrency.equalsIgnoreCase("pearls")) {
									// The balance is checked again at confirmation, and nothing is
									// deducted if it no longer covers the cost.
									if(selectedRod.purchaseCost<=playerData.pearls) {
										playerData.pearls-=selectedRod.purchaseCost;
										animatePearlDelta(-selectedRod.purchaseCost);
										pearlsSpent = -selectedRod.purchaseCost;
										purchased = true;
									}
								} else {
									if(selectedRod.purchaseCost<=playerData.coins) {
										playerData.coins-=selectedRod.purchaseCost;
										animateCoinDelta(-selectedRod.purchaseCost);
										coinsSpent = -selectedRod.purchaseCost;
										purchased = true;
									}
								}
								
								// A successful purchase unlocks the rod, marks its row owned,
								// moves the selection flag to it and makes it the current rod.
								if(purchased) {
									playerData.unlockRod(selectedRod.id);
									purchasedRodView.markOwned();
									selectedRodView.setSelected(false);
									purchasedRodView.setSelected(true);
									selectedRodView = purchasedRodView;
									playerData.currentRod = selectedRod.id;								
									EventTracker.trackPurchase("Rod Purchase", selectedRod.id, selectedRod.purchaseCurrency, selectedRod.purchaseCost);
								}
							}
							
							// Achievements are checked after every Yes, whether or not anything
							// was bought.
							BPApplication.earnedAchievement = playerData.checkForPlayerAchievements(((BPApplication)getApplication()).getAchievementDictionary(),((BPApplication)getApplication()).getFishDictionary());
							if(BPApplication.earnedAchievement != null) {
								if(BPApplication.earnedAchievement.rewardCurrency.equalsIgnoreCase("pearls")) {
									playerData.pearls += BPApplication.earnedAchievement.rewardQuantity;
									// The reward animation replaces the spending one with the net
									// change, so a 50-pearl rod and a 20-pearl reward show -30.
									animatePearlDelta(BPApplication.earnedAchievement.rewardQuantity+pearlsSpent);
								} else if(BPApplication.earnedAchievement.rewardCurrency.equalsIgnoreCase("coins")) {
									playerData.coins += BPApplication.earnedAchievement.rewardQuantity;
									animateCoinDelta(BPApplication.earnedAchievement.rewardQuantity+coinsSpent);
								}
								// Dialog 3 reads BPApplication.earnedAchievement, so it must be
								// set before this call.
								showDialogIfActive(3); //Show achievement notification
								soundManager.playSound(4);
							}	
								
							dialog.dismiss();					
							Logger.logInfo(" YES CLICKED ");
						}
					}).
					setNegativeButton(resources.getString(R.string.button_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();							
							Logger.logInfo(" NO CLICKED ");
							soundManager.playSound(6);
						}
					});
				d = builder.create();
				break;
			case 2: //Rod info dialog
				builder.setTitle(selectedRod.name).
					setMessage(selectedRod.description).
					setIcon(resources.getDrawable(resources.getIdentifier(selectedRod.icon, "drawable", getPackageName())));
				d = builder.create();
				break;
			case 3: //Achievement unlocked dialog
				builder.setTitle(resources.getString(R.string.achievement_goal_title)).
					setMessage(String.format(resources.getString(R.string.achievement_goal_text), BPApplication.earnedAchievement.name, BPApplication.earnedAchievement.rewardQuantity, BPApplication.earnedAchievement.rewardCurrency)).
					setIcon(resources.getDrawable(resources.getIdentifier(BPApplication.earnedAchievement.icon, "drawable", getPackageName())));
				d = builder.create();
				break;
			case 9: //Low level dialog
				builder.setTitle(resources.getString(R.string.rodshop_lowlevel_title)).
					setMessage(String.format(resources.getString(R.string.rodshop_lowlevel_text), selectedRod.requiredLevel)).
					setIcon(resources.getDrawable(R.drawable.icon_character_crying));
				d = builder.create();
				break;
			case 99: //Info dialog
				builder.setTitle(Tips.getTitle()).
					setMessage(Tips.getText()).
					setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName()))).setCancelable(true).
					setPositiveButton(resources.getString(R.string.button_next), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Marks busy, steps the tip and sets reopenInfoDialog; the dismiss
							// that follows makes onDialogClosed show dialog 99 again, and
							// onPrepareDialog fills it with the new tip.
							dialogBusy = true;
							Tips.nextTip();
							reopenInfoDialog = true;
							dialog.dismiss();									
							soundManager.playSound(5);
							Logger.logInfo(" YES CLICKED ");
						}
					}).setNegativeButton(resources.getString(R.string.button_previous), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialogBusy = true;
							Tips.previousTip();
							reopenInfoDialog = true;
							dialog.dismiss();							
							Logger.logInfo(" NO CLICKED ");
							soundManager.playSound(6);
						}
					});
				d = builder.create();
				break;
		}
		// Every dialog closes on back or an outside touch and reports both cancel and dismiss to
		// this activity, so every close reaches onDialogClosed.
		if(d!=null) {
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);
			d.setOnDismissListener(this);
			d.setOnCancelListener(this);
		}
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		// Runs before each showing of a managed dialog, so texts and images come from the current
		// selectedRod, achievement or tip rather than from those used when the dialog was built.
		switch(id) {
		case 0: //Not enough currency dialog
			openCurrencyShopPending = true;
			((CustomDialog)d).setTitleText( String.format(resources.getString(R.string.rodshop_nocurrency_title), selectedRod.purchaseCurrency));
			((CustomDialog)d).setDetailText( String.format(resources.getString(R.string.rodshop_nocurrency_text), selectedRod.purchaseCurrency));
			((CustomDialog)d).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
		break;
		case 1: //Purchase confirmation dialog		
			((CustomDialog)d).setTitleText(String.format(resources.getString(R.string.rodshop_purchase_title), selectedRod.name));
			((CustomDialog)d).setDetailText(String.format(resources.getString(R.string.rodshop_purchase_text), selectedRod.name, selectedRod.purchaseCost, selectedRod.purchaseCurrency));
			((CustomDialog)d).setBackgroundImage( resources.getDrawable(resources.getIdentifier(selectedRod.icon, "drawable", getPackageName())));
		break;
		case 2: //Rod info dialog
			((CustomDialog)d).setTitleText(selectedRod.name);
			((CustomDialog)d).setDetailText(selectedRod.description);
			((CustomDialog)d).setBackgroundImage(resources.getDrawable(resources.getIdentifier(selectedRod.icon, "drawable", getPackageName())));
		break;
		case 3: //Achievement unlocked dialog
			((CustomDialog)d).setTitleText(resources.getString(R.string.achievement_goal_title));
			((CustomDialog)d).setDetailText(String.format(resources.getString(R.string.achievement_goal_text), BPApplication.earnedAchievement.name, BPApplication.earnedAchievement.rewardQuantity, BPApplication.earnedAchievement.rewardCurrency));
			((CustomDialog)d).setBackgroundImage(resources.getDrawable(resources.getIdentifier(BPApplication.earnedAchievement.icon, "drawable", getPackageName())));
			break;
		case 9: //Low level dialog
			((CustomDialog)d).setTitleText(resources.getString(R.string.rodshop_lowlevel_title)); 
			((CustomDialog)d).setDetailText(String.format(resources.getString(R.string.rodshop_lowlevel_text), selectedRod.requiredLevel));
			((CustomDialog)d).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
			break;
		case 99: //Info dialog
			Logger.logInfo(Tips.getTitle());
			((CustomDialog)d).setTitleText(Tips.getTitle());
			((CustomDialog)d).setDetailText(Tips.getText());			
			((CustomDialog)d).setBackgroundImage(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())));
		break;
		default:
			// For an unknown id the local reference is cleared, so the settings below are skipped.
			d = null;
			break;
	}
		
		if(d!=null) {			
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// After a fade-out, the text shows the signed delta and bounces; with coinDelta -30 it
		// reads "-30", and a gain of 20 reads "+20". After a bounce, the text shows the current
		// balance and fades back in.
		if(anim.equals(coinFadeOut)) {
			coinText.clearAnimation();
			coinBounce.reset();
			coinText.setText((coinDelta>0?"+":"")+coinDelta);
			coinText.startAnimation(coinBounce);
		}
		if(anim.equals(pearlFadeOut)) {
			pearlText.clearAnimation();
			pearlBounce.reset();
			pearlText.setText((pearlDelta>0?"+":"")+pearlDelta);
			pearlText.startAnimation(pearlBounce);
		}
		if(anim.equals(coinBounce)) {
			coinText.clearAnimation();
			coinFadeIn.reset();
			coinText.setText(""+playerData.coins);
			coinText.startAnimation(coinFadeIn);
		}
		if(anim.equals(pearlBounce)) {
			pearlText.clearAnimation();
			pearlFadeIn.reset();
			pearlText.setText(""+playerData.pearls);
			pearlText.startAnimation(pearlFadeIn);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	final void animateCoinDelta(int delta) {
		// Stores the delta for onAnimationEnd and restarts the fade-out; a second call before it
		// ends replaces the delta and starts the fade-out over.
		coinDelta = delta;
		coinFadeOut.reset();
		coinText.clearAnimation();
		coinText.startAnimation(coinFadeOut);
	}
	
	final void animatePearlDelta(int delta) {
		pearlDelta = delta;
		pearlFadeOut.reset();
		pearlText.clearAnimation();
		pearlText.startAnimation(pearlFadeOut);
	}
	
}
