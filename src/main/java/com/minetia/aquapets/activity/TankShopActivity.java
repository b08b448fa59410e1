/*
 * Runs the in-game shop screen with two tabs: tank items (capacity upgrades, extra tanks and
 * backgrounds) and fish foods. onCreate builds one widget row per shop entry from the
 * application's tank and food dictionaries. onClick routes each tap either by view reference or by
 * view id. A tap either switches the current background or food on the shared player data, or
 * opens a numbered dialog. The purchase dialogs deduct currency, unlock the item, save the player
 * data and animate the balance labels through a fade-out, a signed delta pulse and a fade-in.
 * Closing any dialog may reopen the tips dialog or launch the currency shop, depending on flags
 * set while it was open.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.FoodItem;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.game.TankData;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.minetia.aquapets.widgets.StoreItemWidget2;
import com.minetia.aquapets.widgets.TankStoreWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, long-click, dialog-dismiss, dialog-cancel and animation listener,
 * so every handler below has to tell its sources apart by view reference, view id or animation
 * reference.
 */
public class TankShopActivity extends BPActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener{

	//layout
	private RelativeLayout  currencyBar;
	/**
	 * Holds one TankStoreWidget per row, stacked with BELOW rules, so child order matches the
	 * widget ids 20000 upward.
	 */
	private RelativeLayout tankStoreContents;
	/**
	 * Food rows, stacked the same way with ids from 78000 upward.
	 */
	private RelativeLayout fishFoodContents;
	
	//buttons
	private ImageView tankBackButton;
	private ImageView helpButton;
	
	/**
	 * Balance labels; coinsText and pearlsText are also the targets of the balance change
	 * animations.
	 */
	private TextView coinsText;
	private TextView pearlsText;
	private TextView levelText;
	
	//list
	private ScrollView tankScrollView;
	/**
	 * Only one of the two scroll views is visible at a time; the tab buttons toggle them.
	 */
	private ScrollView fishFoodScrollView;
	
	private RelativeLayout tankButton;
	private RelativeLayout fishFoodButton;
	
	private TextView tankButtonText;
	private TextView fishFoodButtonText;
	
	/**
	 * Tab backgrounds: yellow marks the active tab, blue the other one.
	 */
	private ImageView tankButtonBackground;
	private ImageView fishFoodButtonBackground;
	
	
	/**
	 * Row drawn as selected for the current tank background; it moves when another owned
	 * background is tapped or one is bought.
	 */
	TankStoreWidget selectedTankWidget;
	/**
	 * Row drawn as selected for the current food; stays null when no food row matches the player's
	 * current food, which the handlers check before deselecting.
	 */
	StoreItemWidget2 selectedFoodWidget;
	/**
	 * Item of the last tapped tank row; dialogs 0, 1, 2 and 9 read it when built or refreshed, so
	 * it must be set before any of them is shown.
	 */
	TankItem clickedTankItem;
	/**
	 * Row of the last tapped tank buy control; the purchase confirmation marks this row owned and
	 * selects it.
	 */
	TankStoreWidget clickedTankWidget;
	/**
	 * Row of the last tapped food buy control, updated by the food purchase confirmation.
	 */
	StoreItemWidget2 clickedFoodWidget;
	/**
	 * Tank rows keyed by their view id; keys restart at 20000 on each rebuild, so a rebuild
	 * replaces the entries at the same positions.
	 */
	HashMap<Integer, TankStoreWidget> tankWidgets = new HashMap<Integer, TankStoreWidget>();
	/**
	 * Food from the last icon tap, long-press or buy tap, read by dialogs 4, 5 and 10.
	 */
	FoodItem selectedFood;
	/**
	 * Sorted food entries; row i of the food list shows foodItems.get(i).
	 */
	ArrayList<FoodItem> foodItems = new ArrayList<FoodItem>();
	/**
	 * Goal returned by the achievement check after a tank purchase; dialog 3 reads its name,
	 * reward and icon.
	 */
	ShopItem achievementGoal = null;
	
	
	/**
	 * Set by the tip dialog's next and previous buttons, so that the close handler reopens dialog
	 * 99 with the new tip.
	 */
	boolean pendingDialog = false;
	/**
	 * Set whenever a not-enough-currency dialog is built or prepared; the close handler then
	 * clears it and opens the currency shop.
	 */
	private boolean currencyShopPending = false;
	/**
	 * Stops a second deduction from repeated positive-button taps on the same dialog; cleared
	 * again in onDismiss and onCancel.
	 */
	boolean purchaseInProgress = false;
	
	/**
	 * Balance animation chain for each currency. First a 700 ms fade-out. Then the signed delta
	 * shows with a pulse that fades in and reverses once, 1400 ms in all. Then the balance shows
	 * and fades in. fillAfter keeps each end alpha until the next step starts.
	 */
	AlphaAnimation coinsFadeIn;
	AlphaAnimation coinsFadeOut;
	AlphaAnimation pearlsFadeIn;
	AlphaAnimation pearlsFadeOut;
	AlphaAnimation coinsPulse;
	AlphaAnimation pearlsPulse;
	/**
	 * Signed amounts shown by the pulse step, e.g. -60 is shown as -60 and 25 as +25.
	 */
	private int coinDelta;
	private int pearlDelta;
	
    /**
     * Looks up the views, applies the shared font, wires this activity as listener, builds the six
     * animations and then fills both lists. The lists come last because they attach this activity
     * to the new widgets and read the player data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tankshop);  
        Logger.logInfo("OPENING TANK STORE ACTIVITY");
        //layout
        tankStoreContents = (RelativeLayout) findViewById(R.id.tankshopStoreScrollContents);
        fishFoodContents = (RelativeLayout) findViewById(R.id.fishFoodStoreScrollContents);
        coinsText = (TextView) findViewById(R.id.cointext);
        coinsText.setTypeface(BPApplication.getWonkersFont());
        pearlsText = (TextView) findViewById(R.id.pearltext);
        pearlsText.setTypeface(BPApplication.getWonkersFont());
        tankButton = (RelativeLayout) findViewById(R.id.tankShopButton);
        tankButtonText = (TextView) findViewById(R.id.tankStoreText);
        tankButtonBackground = (ImageView) findViewById(R.id.tankStoreButtonBackground);
        tankButtonText.setTypeface(BPApplication.getWonkersFont());
        fishFoodButton = (RelativeLayout) findViewById(R.id.fishFoodButton);
        fishFoodButtonText = (TextView) findViewById(R.id.fishFoodText);
        fishFoodButtonBackground = (ImageView) findViewById(R.id.fishFoodButtonBackground);
        fishFoodButtonText.setTypeface(BPApplication.getWonkersFont());
        
        fishFoodButton.setOnClickListener(this);
        
        tankScrollView = (ScrollView) findViewById(R.id.tankshopScrollView);
        fishFoodScrollView = (ScrollView) findViewById(R.id.fishFoodScrollView);
        
        levelText = (TextView) findViewById(R.id.leveltext);
        levelText.setTypeface(BPApplication.getWonkersFont());
        
        currencyBar = (RelativeLayout) findViewById(R.id.CurrencyBar);
        currencyBar.setOnClickListener(this);
        
        tankBackButton = (ImageView) findViewById(R.id.tankshopBack);
        tankBackButton.setOnClickListener(this);
        
        helpButton = (ImageView) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);
        
        tankButton.setOnClickListener(this);
        
        coinsFadeIn = new AlphaAnimation(0,1);
    	coinsFadeIn.setDuration(700);
    	coinsFadeIn.setFillAfter(true);
    	coinsFadeOut = new AlphaAnimation(1,0);
    	coinsFadeOut.setDuration(700);
    	coinsFadeOut.setFillAfter(true);
    	
    	pearlsFadeIn = new AlphaAnimation(0,1);
    	pearlsFadeIn.setDuration(700);
    	pearlsFadeIn.setFillAfter(true);
    	pearlsFadeOut = new AlphaAnimation(1,0);
    	pearlsFadeOut.setDuration(700);
    	pearlsFadeOut.setFillAfter(true);
    	
    	coinsPulse = new AlphaAnimation(0,1);
    	coinsPulse.setDuration(700);
    	coinsPulse.setFillAfter(true);
    	coinsPulse.setRepeatMode(Animation.REVERSE);
    	coinsPulse.setRepeatCount(1);
    	
    	pearlsPulse = new AlphaAnimation(0,1);
    	pearlsPulse.setDuration(700);
    	pearlsPulse.setFillAfter(true);
    	pearlsPulse.setRepeatMode(Animation.REVERSE);
    	pearlsPulse.setRepeatCount(1);
    	
    	// All six share this listener; onAnimationEnd picks the next step by comparing the
    	// finished animation with each field.
    	coinsFadeIn.setAnimationListener(this);
    	coinsFadeOut.setAnimationListener(this);
    	pearlsFadeIn.setAnimationListener(this);
    	pearlsFadeOut.setAnimationListener(this);
    	coinsPulse.setAnimationListener(this);
    	pearlsPulse.setAnimationListener(this);
        
        // populateTankList fetches the player data itself, so the lists can be built before
        // onResume sets it.
        populateTankList();
        populateFoodList();
        initFoodTab();
        Logger.logInfo("OPENING TANK SHOP STORE ACTIVITY DONE");
    }
    
    /**
     * Reloads the player data from the application on each resume and refreshes the labels, so the
     * balances shown match the application's copy. Then it prepares the shop music, looping at a
     * fixed 0.2 volume.
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
    	//init
    	playerData = BPApplication.getPlayerData();
    	updateCurrencyText();
	            
        musicPlayer = ((BPApplication) getApplicationContext()).musicPlayer;
        musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
        musicPlayer.setVolume(0.2f, 0.2f);
        musicPlayer.setLooping(true);
        // Music starts here only when it is enabled and the window already has focus.
        if(playerData.musicOn && hasWindowFocus())
        {
        	musicPlayer.play();
        }
        // Native heap size in KB: bytes divided by 1024 and truncated.
        Logger.logInfo(String.format("shop resume - Memory Used: %d KB", (int) (Debug.getNativeHeapAllocatedSize() / 1024)));
    }
    
    /**
     * Writes both balances and the level; the level is stored zero-based, so level 0 shows as 1.
     */
    public void updateCurrencyText()
    {
    	pearlsText.setText(""+playerData.pearls);
    	coinsText.setText(""+playerData.coins);
    	levelText.setText(""+(playerData.level+1));
    }
    
    /**
     * Paints the food tab as inactive (blue) at start-up.
     */
    private void initFoodTab() {
    	fishFoodButtonBackground.setImageResource(R.drawable.button_submenu_blue);
    	fishFoodButton.setOnClickListener(this); 
    }
    
    /**
     * Rebuilds the tank list from the tank dictionary. It keeps only the next capacity upgrade and
     * the next extra tank, plus every item of any other type. It sorts them with TankItem's
     * natural order and adds one widget per entry, stacked top to bottom. It is called again after
     * an upgrade or a tank is bought, so the next step appears.
     */
    final void populateTankList()
    {
    	playerData = BPApplication.getPlayerData();
    	// Removes every existing row first, so a rebuild does not duplicate them.
    	tankStoreContents.removeViews(0, tankStoreContents.getChildCount());
        Set<Map.Entry<String, TankItem>> itemSet = ((BPApplication) getApplication()).getTankDictionary().getTanks().entrySet();
    	Iterator<Map.Entry<String,TankItem>> itemIter = itemSet.iterator();
    	
    	ArrayList<TankItem> itemList = new ArrayList<TankItem>();
    	
    	//we loop through the item dictionary and grab the ones we need and add them to the list.
    	Logger.logInfo("POPULATING TANK UPGRADES");
    	while (itemIter.hasNext())
    	{
    		Map.Entry<String, TankItem> row = itemIter.next();
    		TankItem item = row.getValue();
    		
    		// Upgrade rows match by substring of the name: with maxTank 20 only names containing
    		// 25 pass; once maxTank reaches 50, names containing 50 also pass.
    		if(item.type.equalsIgnoreCase(TankItem.TYPE_UPGRADE))
    		{
    			if(item.name.contains(""+(playerData.getMaxTank()+5)) || (playerData.getMaxTank() >= 50 && item.name.contains("50")))
    			{
    				itemList.add(item);
    				Logger.logInfo("UPGRADE ADDED");
    			}
    		}
    		else if(item.type.equalsIgnoreCase(TankItem.TYPE_ADDITIONAL_TANK))
    		{
    			// Extra tank rows match the current tank count: with 2 tanks, names containing 2
    			// pass; from 4 tanks up, names containing 4 also pass.
    			if(item.name.contains(""+playerData.getNumTanks()) || (playerData.getNumTanks() >= 4 && item.name.contains("4")))
    			{
    				itemList.add(item);
    				Logger.logInfo("Additional Tank Upgrade added");
    			}
    		}
    		else
    		{
    			// Any other type, such as backgrounds, is always listed.
    			itemList.add(item);
    		}
    	}

    	// Sorting uses TankItem's compareTo, so row order follows that order and not the
    	// dictionary's iteration order.
    	Collections.sort(itemList);
    	int lastid = 0;
    	for(int i = 0;i<itemList.size();i++)
    	{
    		Logger.logInfo("Sorting tank widget "+i);
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.addRule(RelativeLayout.ALIGN_LEFT);
    		// The first row has no BELOW rule and sits at the top; each later row goes under the
    		// previous child, e.g. row 2 goes below the view with id 20001.
    		if(lastid>0)
    		{
    			lp.addRule(RelativeLayout.BELOW, tankStoreContents.getChildAt(lastid-1).getId());
    		}
    		int itemType = i;
    		
    		TankStoreWidget widget = new TankStoreWidget(this.getApplicationContext(), itemList.get(i), playerData, itemType);
    		Logger.logInfo("tank widget created "+playerData.getCurrentTankBackground()+" "+itemList.get(i).id);
    		// Marks the row whose item id matches the saved background, compared ignoring case.
    		if(itemList.get(i).id.equalsIgnoreCase(playerData.getCurrentTankBackground()))
    		{
    			selectedTankWidget = widget;
    			Logger.logInfo("TANK SELECTED");
    		}
    		// The id of 20000 plus the row index lets the next row's BELOW rule and the
    		// tankWidgets map find this widget.
    		widget.setId(20000+lastid);
    		tankWidgets.put(20000+lastid, widget);
    		lastid++;
    		tankStoreContents.addView(widget,lp);
    		 // The icon and, when present, the buy control report to onClick, which reads the
    		 // TankStoreWidget two parents up.
    		 widget.getShopIcon().setOnClickListener(this);
    		if(widget.getBuyButtonIcon() != null)
    		{
    		 widget.getBuyButtonIcon().setOnClickListener(this);
    		}
    	}
    }
    
    /**
     * Appends every food from the food dictionary to foodItems, sorts them and adds one row per
     * food, with ids from 78000, stacked like the tank list. Owned foods get their buy button
     * hidden. Each icon takes both click and long-click.
     */
    private void populateFoodList()
    {
    	playerData = BPApplication.getPlayerData();
    	fishFoodContents.removeViews(0, fishFoodContents.getChildCount());
        Set<Map.Entry<String, FoodItem>> itemSet = ((BPApplication) getApplication()).getFoodDictionary().getFoods().entrySet();
    	Iterator<Map.Entry<String,FoodItem>> itemIter = itemSet.iterator();
    	
    	while (itemIter.hasNext())
    	{
    		Map.Entry<String, FoodItem> row = itemIter.next();
    		FoodItem item = row.getValue();
    		foodItems.add(item);	
    	}
    	
    	Collections.sort(foodItems);
    	int lastid = 0;
    	for(int i = 0;i<foodItems.size();i++)
    	{
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.addRule(RelativeLayout.ALIGN_LEFT);
    		if(lastid>0)
    		{
    			lp.addRule(RelativeLayout.BELOW, fishFoodContents.getChildAt(lastid-1).getId());
    		}
    		int itemType = i;
    		
    		
    		StoreItemWidget2 widget = new StoreItemWidget2(this.getApplicationContext(), foodItems.get(i), playerData, itemType);
    		// Unowned foods keep an active buy control; owned ones hide it, so they can only be
    		// selected.
    		if(!playerData.purchasedFoodContains(foodItems.get(i).id))
    		{
    			widget.getButtonBackground().setOnClickListener(this);
    		}
    		else
    		{
    			widget.setBuyButtonHidden(true);
    		}
    		
    		// Matches the saved current food ignoring case; if nothing matches, selectedFoodWidget
    		// keeps its earlier value.
    		if(foodItems.get(i).id.equalsIgnoreCase(playerData.getCurrentFood()))
    		{
    			selectedFoodWidget = widget;
    		}
    		widget.setId(78000+lastid);
    		
    		lastid++;
    		fishFoodContents.addView(widget,lp);
    		// The long-click listener lets owned foods still show their details, since a plain
    		// click on an owned food selects it instead.
    		widget.getIcon().setOnClickListener(this);
    		widget.getIcon().setOnLongClickListener(this);
    		if(widget.getButtonBackground() != null)
    		{
    			widget.getButtonBackground().setOnClickListener(this);
    		}
    	}
    }
    
	/**
	 * Dispatches every tap. Fixed buttons are matched by reference and row parts by view id. Ids
	 * 3000 and 4000 come from tank rows and ids 6000 and 7000 from food rows, as each branch casts
	 * the grandparent view to that row type.
	 */
	@Override
	public void onClick(View v) {
		if(v == tankBackButton)
		{
			soundManager.playSound(6);
			// finish ends the shop; the player data is saved when onStop runs afterwards.
			finish();
			System.gc();
		}
		else if(v == helpButton)
		{
			soundManager.playSound(5);
			
			// Tips.setIndex picks which tip dialog 99 shows.
			Tips.setIndex(11);
			showDialogIfActive(99);
		}
		else if(v.getId() == 3000)
		{
			clickedTankItem = ((TankStoreWidget)v.getParent().getParent()).item;
			// Only owned background items switch the tank background; anything else shows its
			// details.
			if(playerData.isTankUpgradeUnlocked(clickedTankItem.id)&&clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_BACKGROUND))
			{
				//user has item, swap backgrounds.
				selectedTankWidget.setSelected(false);
				// The tapped row becomes the selected one; the previous selection is cleared
				// first, so only one row shows as selected.
				selectedTankWidget = (TankStoreWidget)v.getParent().getParent();
				selectedTankWidget.setSelected(true);
				// Only the in-memory player data changes here; it is written to storage in onStop.
				playerData.setCurrentTankBackground(clickedTankItem.id);
				soundManager.playSound(5);
				// A tracking failure is only logged and does not undo the swap.
				try
	            {
	                JSONObject data = new JSONObject();
	                data.put("ID", clickedTankItem.id);
	                EventTracker.trackEvent("Tank BG Swap", data);
	            }
	            catch(JSONException e)
	            {
	                Logger.logWarning("ERROR: Could not track event %s", "Tank BG Swap");
	                Logger.logWarningException(e);
	            }
			}
			else
			{
				// Unowned items and owned upgrades or tanks open the details dialog 2.
				showDialogIfActive(2);
				soundManager.playSound(6);
			}
		}
		else if(v.getId() == 4000)
		{
			clickedTankWidget = (TankStoreWidget)v.getParent().getParent();
			clickedTankItem = clickedTankWidget.item;
			// The stored level is zero-based, so it is raised by one before comparing: at level 2
			// an item needing 3 passes, while one needing 4 opens dialog 9.
			if(clickedTankItem.levelRequired>playerData.level+1)
			{
				showDialogIfActive(9);
			}
			else if(clickedTankItem.currency.equalsIgnoreCase("pearls"))
			{
				// Affordable items open confirmation dialog 1, others dialog 0, which later opens
				// the currency shop. Currency names are compared ignoring case, and anything other
				// than pearls is paid in coins.
				if(clickedTankItem.cost<=playerData.pearls)
				{
					//show dialog.
					soundManager.playSound(5);
					showDialogIfActive(1);
				}
				else
				{
					//show dialog.
					soundManager.playSound(7);
					showDialogIfActive(0);
				}
			}
			else
			{
				if(clickedTankItem.cost<=playerData.coins)
				{
					//show dialog.
					soundManager.playSound(5);
					showDialogIfActive(1);
				}
				else
				{
					//show dialog.
					soundManager.playSound(7);
					showDialogIfActive(0);
				}
				
			}
		}
		else if(v.getId() == 6000)
		{
			//user picked a food.
			//not available.. explain the details of the food.
			selectedFood = ((StoreItemWidget2)v.getParent().getParent()).storeItem;
			// Owned foods become the current food at once; unowned ones show their details.
			if(playerData.purchasedFoodContains(selectedFood.id))
			{
				//user has items...
				if(selectedFoodWidget!=null)
				{
					selectedFoodWidget.setSelected(false);
				}
				selectedFoodWidget = (StoreItemWidget2)v.getParent().getParent();
				selectedFoodWidget.setSelected(true);
				playerData.setCurrentFood(selectedFood.id);
				soundManager.playSound(5);
			}
			else
			{
				showDialogIfActive(10);
				soundManager.playSound(6);
			}
		}
		else if(v.getId() == 7000)
		{
			clickedFoodWidget = (StoreItemWidget2)v.getParent().getParent();
			selectedFood = clickedFoodWidget.storeItem;
			
			// Same affordability test as for tank items: dialog 4 confirms, dialog 5 leads to the
			// currency shop.
			if(selectedFood.costCurrency.equalsIgnoreCase("pearls"))
			{
				if(selectedFood.cost<=playerData.pearls)
				{
					//show dialog.
					soundManager.playSound(5);
					showDialogIfActive(4);
				}
				else
				{
					//show dialog.
					soundManager.playSound(7);
					showDialogIfActive(5);
				}
			}
			else
			{
				if(selectedFood.cost<=playerData.coins)
				{
					//show dialog.
					soundManager.playSound(5);
					showDialogIfActive(4);
				}
				else
				{
					//show dialog.
					soundManager.playSound(7);
					showDialogIfActive(5);
				}
			}
		}
		else if(v == tankButton)
		{
			// Shows the tank list and marks its tab yellow.
			tankScrollView.setVisibility(View.VISIBLE);
			fishFoodScrollView.setVisibility(View.GONE);
			tankButton.requestFocus();
			tankButtonBackground.setImageResource(R.drawable.button_submenu_yellow);
			fishFoodButtonBackground.setImageResource(R.drawable.button_submenu_blue);
		}
		else if(v == fishFoodButton)
		{
			tankScrollView.setVisibility(View.GONE);
			fishFoodScrollView.setVisibility(View.VISIBLE);
			fishFoodButton.requestFocus();
			tankButtonBackground.setImageResource(R.drawable.button_submenu_blue);
			fishFoodButtonBackground.setImageResource(R.drawable.button_submenu_yellow);
			//one-time food shop tutorial tip
			if(playerData.needRunOneTimeTutorial(16))
			{
				// The tutorial state is recorded before the tip is shown, so this tip runs once.
				Tips.setIndex(17);
				this.playerData.setTutorialState(16);
				this.showDialogIfActive(99);
			}
		}
		else if(v == currencyBar)
		{
			// Opens the currency shop; the new balances are read back in onResume when the shop
			// returns.
			Intent myIntent = new Intent(getApplicationContext(), CurrencyShopActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
		}
		
	}
	
	/**
	 * Long-pressing a food icon always shows its details, owned or not. Returning true consumes
	 * the press, so Android does not also deliver the click that would select the food.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(v.getId() == 6000)
		{
			//user picked a food.
			//not available.. explain the details of the food.
			selectedFood = ((StoreItemWidget2)v.getParent().getParent()).storeItem;
				showDialogIfActive(10);
		}
		return true;
	}
    
    
	/**
	 * Runs after any dialog closes. A pending tip wins over a pending currency shop, whose flag
	 * then stays set until a later close. The labels are refreshed in every case, so purchase
	 * changes show.
	 */
	private void resumePendingDialog() {
		if(pendingDialog)
		{
			this.showDialogIfActive(99);
			pendingDialog=false;
		}
		else if(this.currencyShopPending)
		{
			this.currencyShopPending = false;
			Intent myIntent = new Intent(getApplicationContext(), CurrencyShopActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
		}
		
		this.updateCurrencyText();
	}
	
	/**
	 * Saves the player data each time the shop leaves the screen, including after finish.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		((BPApplication) getApplication()).savePlayerData(playerData);
		
		// Heap size in MB: bytes divided by 1048576 (1024 * 1024), truncated.
		Logger.logInfo(String.format("shop stop - Memory Used: %d MB", (int) (Debug.getNativeHeapAllocatedSize() / 1048576)));
    	Logger.logInfo("Stop tank shop");
	}
	
	/**
	 * Detaches the tank rows' drawables and then runs the garbage collector and finalizers.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.logInfo(String.format("shop destroy - Memory Used: %d MB", (int) (Debug.getNativeHeapAllocatedSize() / 1048576)));
		Logger.logInfo("Stop tank shop");
		unbindViews(tankStoreContents);
		System.gc();
		System.runFinalization();
		System.gc();
	}
	
	/**
	 * Walks the view tree depth first, clearing the drawable callbacks of backgrounds and image
	 * contents so the drawables no longer refer to their views. It removes each group's children
	 * after visiting them.
	 */
	private void unbindViews(View view)
	{
		if(view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if(view instanceof ImageView)
		{
			if( ((ImageView)view).getDrawable() != null)
			{
				((ImageView) view).getDrawable().setCallback(null);
			}
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i<((ViewGroup) view).getChildCount();i++)
			{
				unbindViews(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	

    /**
     * Actions to take on cancel
     *
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancel and dismiss run the same follow-up and clear the purchase guard, so the next
        // confirmation can buy again.
        resumePendingDialog();
        this.purchaseInProgress = false;
        purchaseInProgress = false;
    }
    
    /**
     * Runs for every managed dialog, since onCreateDialog attaches this listener to each one it
     * builds.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        resumePendingDialog();
        this.purchaseInProgress = false;
    }
	
	/**
	 * Builds the dialog for an id the first time it is shown; Android keeps it, and
	 * onPrepareDialog refreshes its texts and icon on later showings. Ids: 0 and 5 not enough
	 * currency, 1 and 4 purchase confirmations, 2 and 10 item details, 3 achievement reward, 9
	 * level too low, 99 tips.
	 */
	@Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        CustomDialogBuilder nameDialog = new CustomDialogBuilder(this);
        switch(id)
        {
        case 0:
        	//not enough currency for a tank item
        	currencyShopPending = true;
        	nameDialog.setTitle(String
					.format(this.resources.getString(R.string.tankshop_nocurrency_title),clickedTankItem.currency));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.tankshop_nocurrency_text),clickedTankItem.currency));
        	nameDialog.setIcon(this.resources.getDrawable(R.drawable.icon_character_crying));
        	
        	dialog = nameDialog.create();
        	break;
        case 5:
        	//alert the user we didnt have enough, then open the currency shop
        	
        	currencyShopPending = true;
        	nameDialog.setTitle(String
					.format(this.resources.getString(R.string.tankshop_nocurrency_title),selectedFood.costCurrency));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.tankshop_nocurrency_text),selectedFood.costCurrency));
        	nameDialog.setIcon(this.resources.getDrawable(R.drawable.icon_character_crying));
        	
        	dialog = nameDialog.create();
    	break;
        case 1:
        	//confirm buying a tank item
        	nameDialog.setTitle(String
					.format(this.resources.getString(R.string.tankshop_purchase_title),clickedTankItem.name));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.tankshop_purchase_text),clickedTankItem.name,clickedTankItem.cost,clickedTankItem.currency));
        	// The icon is looked up by the item's drawable name in this package.
        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(clickedTankItem.icon,"drawable",this.getPackageName())));
            nameDialog.setPositiveButton(this.resources.getString(R.string.button_yes), new DialogInterface.OnClickListener()
            {
    			// Amounts spent by this click, kept as negatives so they can be added to an
    			// achievement reward for one net animation.
    			int coinsSpent = 0;
    			int pearlsSpent = 0;
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	// Reset on each click, since the listener object lives as long as the cached
                	// dialog.
                	coinsSpent = 0;
                	pearlsSpent = 0;
                	soundManager.playSound(5);
                	soundManager.playSound(10);
                    //user has purchased item.
                	boolean buy = false;
                	// Only the first positive tap can deduct; the cost is checked again against
                	// the current balance.
                	if(clickedTankItem.currency.equalsIgnoreCase("pearls") && !purchaseInProgress)
                	{
                		purchaseInProgress = true;
                		if(playerData.pearls>=clickedTankItem.cost)
                		{
	                		playerData.pearls-=clickedTankItem.cost;
	                		buy=true;
	                		pearlsSpent = -clickedTankItem.cost;
                            animatePearlChange(-clickedTankItem.cost);
                		}
                	}
                	else if(!purchaseInProgress)
                	{	
                		purchaseInProgress = true;
                		if(playerData.coins>=clickedTankItem.cost)
                		{
	                		playerData.coins-=clickedTankItem.cost;
	                		buy = true;
	                		coinsSpent = -clickedTankItem.cost;
                            animateCoinChange(-clickedTankItem.cost);
                		}
                	}
                	Logger.logInfo("UPGRADING TANK CAPACITY?!");
                	// buy is true only when the deduction happened, and items already unlocked are
                	// not unlocked twice.
                	if(buy&&!playerData.isTankUpgradeUnlocked(clickedTankItem.id))
        			{
        				//allow the user to set up their tank.
        				playerData.unlockTankUpgrade(clickedTankItem.id);
        				clickedTankWidget.markOwned();
        				if(clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_UPGRADE))
        				{
        					// Each upgrade adds 5 capacity; e.g. 20 becomes 25, so the rebuilt
        					// list then offers the upgrade whose name contains 30.
        					playerData.maxTank = playerData.maxTank+5;
        					playerData.tankUpgradesBought++;
        					EventTracker.trackPurchase("Tank Upgrade Purchase", "tank_upgrade_purchase" + playerData.maxTank, clickedTankItem.currency, clickedTankItem.cost);
        				}
        				else if(clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_ADDITIONAL_TANK))
        				{
        					// The event label uses the tank count after the new tank is added.
        					playerData.addTank(new TankData());
        					EventTracker.trackPurchase("New Tank Purchase", "tank_new_purchase" + playerData.getNumTanks(), clickedTankItem.currency, clickedTankItem.cost);
        				}
        				else if(clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_BACKGROUND))
        				{
        					playerData.setCurrentTankBackground(clickedTankItem.id);
        					selectedTankWidget.setSelected(false);
    	    				clickedTankWidget.setSelected(true);
    	    				
    	    				playerData.tankBackgroundsBought++;
    	    				String tankId = clickedTankItem.name;
							tankId = tankId.trim();
        	    			// The event label is the id without its last two characters, an
        	    			// underscore, then the trimmed name, so ids need at least two
        	    			// characters.
        	    			EventTracker.trackPurchase("Tank Background Purchase", clickedTankItem.id.substring(0, clickedTankItem.id.length()-2) + "_" + tankId , clickedTankItem.currency, clickedTankItem.cost);
        				}
        				// Set for every type, so a later background swap deselects this row.
        				selectedTankWidget = clickedTankWidget;
    					((BPApplication) getApplication()).savePlayerData(playerData);
        				// Upgrades and tanks change what the list filter keeps, so the list is
        				// rebuilt; backgrounds keep their row.
        				if(clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_UPGRADE)||clickedTankItem.type.equalsIgnoreCase(TankItem.TYPE_ADDITIONAL_TANK))
        				{
        					populateTankList();
        				}
        			}
        			// The achievement check runs even when nothing was bought.
        			achievementGoal = playerData.checkForPlayerAchievements(((BPApplication) getApplication()).getAchievementDictionary(), ((BPApplication) getApplication()).getFishDictionary());
					if(achievementGoal != null)
					{
						if(achievementGoal.rewardCurrency.equalsIgnoreCase("pearls"))
						{
							playerData.pearls+=achievementGoal.rewardQuantity;
							// Animates the net change: with 60 pearls spent and a reward of 25,
							// the delta shown is -35, replacing the -60 animation just started.
							animatePearlChange(achievementGoal.rewardQuantity+pearlsSpent);
						}
						else if(achievementGoal.rewardCurrency.equalsIgnoreCase("coins"))
						{
							playerData.coins+=achievementGoal.rewardQuantity;
							animateCoinChange(achievementGoal.rewardQuantity + coinsSpent);
						}
						// Shows the reward dialog; onPrepareDialog plays its sound.
						showDialogIfActive(3);
					}
                    // Closing triggers onDismiss, which clears purchaseInProgress and may open a
                    // pending dialog.
                    dialog.dismiss();
                    Logger.logInfo(" YES CLICKED ");
                }
            }).setNegativeButton(this.resources.getString(R.string.button_no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                    Logger.logInfo(" NO CLICKED ");
                	soundManager.playSound(6);
                }
            });




            dialog = nameDialog.create();
            break;
        case 2:
        	//tank item details

        	nameDialog.setTitle(clickedTankItem.name);

            nameDialog.setMessage(clickedTankItem.description);



        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(clickedTankItem.icon,"drawable",this.getPackageName())));
            
            dialog = nameDialog.create();
            break;
        case 10:
        	//food details

        	nameDialog.setTitle(selectedFood.name);

            nameDialog.setMessage(selectedFood.description);


        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(selectedFood.icon,"drawable",this.getPackageName())));
            
            dialog = nameDialog.create();
            break;
        case 99:
        	//tip dialog with next / previous buttons

        	nameDialog.setTitle(Tips.getTitle());
            nameDialog.setMessage(Tips.getText());
        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(Tips.getIcon(),"drawable", this.getPackageName())));
        	
        	nameDialog.setCancelable(true);
        	// Next and previous step the tip index and set pendingDialog, so closing this dialog
        	// reopens dialog 99 on the new tip.
        	nameDialog.setPositiveButton(this.resources.getString(R.string.button_next), new DialogInterface.OnClickListener()
            {            	
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	Tips.nextTip();
                	pendingDialog=true;
                    dialog.dismiss();
                    soundManager.playSound(5);
                    Logger.logInfo(" YES CLICKED ");
                    
                }
            }).setNegativeButton(this.resources.getString(R.string.button_previous), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	Tips.previousTip();
                	pendingDialog = true;
                    dialog.dismiss();
                    Logger.logInfo(" NO CLICKED ");
                	soundManager.playSound(6);
                }
            });

            dialog = nameDialog.create();
            break;
        case 4:
        	//confirm buying a food
        	nameDialog.setTitle(String
					.format(this.resources.getString(R.string.tankshop_purchase_title),selectedFood.name));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.tankshop_purchase_text),selectedFood.name,selectedFood.cost,selectedFood.costCurrency));
        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(selectedFood.icon,"drawable",this.getPackageName())));
            nameDialog.setPositiveButton(this.resources.getString(R.string.button_yes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	soundManager.playSound(5);
                	soundManager.playSound(10);
                    //user has purchased item.
                	boolean buy = false;
                	// Unlike tank items, a food already owned cannot be bought again.
                	if(!purchaseInProgress && !playerData.purchasedFoodContains(selectedFood.id))
                	{
                		purchaseInProgress = true;

                		// Both currency paths record the food as owned and current before the rows
                		// are updated.
                		if(selectedFood.costCurrency.equalsIgnoreCase("pearls"))
                		{
                			if(playerData.pearls>=selectedFood.cost)
                			{
		                		playerData.pearls-=selectedFood.cost;
		                		playerData.addPurchasedFood(selectedFood.id);

		                		playerData.setCurrentFood(selectedFood.id);
		                		buy=true;
		                		animatePearlChange(-selectedFood.cost);
                			}
                	}
                		else
                		{                			
                			if(playerData.coins>=selectedFood.cost)
                			{
                    			playerData.coins-=selectedFood.cost;
		                		playerData.addPurchasedFood(selectedFood.id);
		                		playerData.setCurrentFood(selectedFood.id);
		                		buy=true;
		                		animateCoinChange(-selectedFood.cost);
                			}
                		}
                	
                	}
                	// Moves the selection to the bought row and hides its buy control.
                	if(buy)
        			{
        				//allow user to use food
        				if(selectedFoodWidget != null)
        				{
        					selectedFoodWidget.setSelected(false);
        				}
        				clickedFoodWidget.setBuyButtonHidden(true);
        				clickedFoodWidget.setSelected(true);
        				selectedFoodWidget=clickedFoodWidget;
        				((BPApplication) getApplication()).savePlayerData(playerData);

    	    			String foodId = selectedFood.name;
						foodId = foodId.trim();
    	    			// Same label format as background purchases: id without its last two
    	    			// characters, underscore, trimmed name.
    	    			EventTracker.trackPurchase("Fish Food Purchase", selectedFood.id.substring(0, selectedFood.id.length()-2) + "_" + foodId , selectedFood.costCurrency, selectedFood.cost);
        			}
                    dialog.dismiss();
                    Logger.logInfo(" YES CLICKED ");
                }
            }).setNegativeButton(this.resources.getString(R.string.button_no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                    Logger.logInfo(" NO CLICKED ");
                	soundManager.playSound(6);
                }
            });




            dialog = nameDialog.create();
            break;
        case 9:
        	//player level too low for the tank item
        	nameDialog.setTitle(this.resources.getString(R.string.tankshop_lowlevel_title));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.tankshop_lowlevel_text),clickedTankItem.levelRequired));
        	nameDialog.setIcon(this.resources.getDrawable(R.drawable.icon_character_crying));
        	
        	dialog = nameDialog.create();
        	break;
        case 3:
        	//achievement goal completed
        	nameDialog.setTitle(this.resources.getString(R.string.achievement_goal_title));
        	nameDialog.setMessage(String
					.format(this.resources.getString(R.string.achievement_goal_text),achievementGoal.name,achievementGoal.rewardQuantity,achievementGoal.rewardCurrency));
        	nameDialog.setIcon(this.resources.getDrawable(this.resources.getIdentifier(achievementGoal.icon,"drawable", this.getPackageName())));
        	dialog = nameDialog.create();
        	break;
        }
        // Every dialog closes on back or on an outside touch and reports to this activity, which
        // drives resumePendingDialog.
        if(dialog != null)
        {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
        }
        return dialog;
    }
	
                
    /**
     * Refreshes a cached dialog before each showing, because its text depends on clickedTankItem,
     * selectedFood, achievementGoal or the tip index, which change between showings. Dialogs 0 and
     * 5 set currencyShopPending here as well, since onCreateDialog is not called again for them.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch(id)
        {
        	case 0:
        		currencyShopPending = true;
        		((CustomDialog) dialog).setTitleText(String
    					.format(this.resources.getString(R.string.tankshop_nocurrency_title),clickedTankItem.currency));
            	((CustomDialog) dialog).setDetailText(String
    					.format(this.resources.getString(R.string.tankshop_nocurrency_text),clickedTankItem.currency));
            	((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(R.drawable.icon_character_crying));
        	break;
        	case 1:
        		((CustomDialog) dialog).setTitleText(String
    					.format(this.resources.getString(R.string.tankshop_purchase_title),clickedTankItem.name));
        		((CustomDialog) dialog).setDetailText(String
    					.format(this.resources.getString(R.string.tankshop_purchase_text),clickedTankItem.name,clickedTankItem.cost,clickedTankItem.currency));
        		((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(clickedTankItem.icon,"drawable",this.getPackageName())));

        	break;
        	case 2:
        		((CustomDialog) dialog).setTitleText(clickedTankItem.name);
               ((CustomDialog) dialog).setDetailText(clickedTankItem.description);
	        	((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(clickedTankItem.icon,"drawable",this.getPackageName())));
        	break;
        	case 3:
        		// The achievement sound plays each time dialog 3 is shown, the first showing
        		// included.
        		this.soundManager.playSound(4);
	        	((CustomDialog) dialog).setTitleText(this.resources.getString(R.string.achievement_goal_title));
	        	((CustomDialog) dialog).setDetailText(String
						.format(this.resources.getString(R.string.achievement_goal_text),achievementGoal.name,achievementGoal.rewardQuantity,achievementGoal.rewardCurrency));
	        	((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(achievementGoal.icon,"drawable", this.getPackageName())));
        	break;
        	case 10:
        		((CustomDialog) dialog).setTitleText(selectedFood.name);
                ((CustomDialog) dialog).setDetailText(selectedFood.description);
	            ((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(selectedFood.icon,"drawable",this.getPackageName())));
        	break;
        	case 99:
        		Logger.logInfo(Tips.getTitle());
        		((CustomDialog) dialog).setTitleText(Tips.getTitle());

        		((CustomDialog) dialog).setDetailText(Tips.getText());
        		((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(Tips.getIcon(),"drawable",this.getPackageName())));
        	break;
        	case 4:
        		((CustomDialog) dialog).setTitleText(String
    					.format(this.resources.getString(R.string.tankshop_purchase_title),selectedFood.name));
        		((CustomDialog) dialog).setDetailText(String
    					.format(this.resources.getString(R.string.tankshop_purchase_text),selectedFood.name,selectedFood.cost,selectedFood.costCurrency));
        		((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(this.resources.getIdentifier(selectedFood.icon,"drawable",this.getPackageName())));

        	break;
        	case 5:
        		//alert the user we didnt have enough, then open the currency shop
        		currencyShopPending = true;
        		((CustomDialog) dialog).setTitleText(String
    					.format(this.resources.getString(R.string.tankshop_nocurrency_title),selectedFood.costCurrency));
        		((CustomDialog) dialog).setDetailText(String
    					.format(this.resources.getString(R.string.tankshop_nocurrency_text),selectedFood.costCurrency));
        		((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(R.drawable.icon_character_crying));
        	                    	
        	break;
        	case 9:
	        	((CustomDialog) dialog).setTitleText(this.resources.getString(R.string.tankshop_lowlevel_title));
	        	((CustomDialog) dialog).setDetailText(String
						.format(this.resources.getString(R.string.tankshop_lowlevel_text),clickedTankItem.levelRequired));
	        	((CustomDialog) dialog).setBackgroundImage(this.resources.getDrawable(R.drawable.icon_character_crying));
        	break;
        	// Unknown ids are left unchanged.
        	default:
        		dialog = null;
        	break;
        }

        if(dialog != null)
        {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        

    }

	/**
	 * Back finishes the shop directly and reports the key as handled; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//On back-button press, close the shop
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.gc();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Start and repeat need no action; only the end of each step moves the chain on.
     */
    @Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
    /**
     * Moves the balance chain on. After a fade-out, the label shows the signed delta and pulses.
     * After the pulse, it shows the current balance and fades in. Each step clears the old
     * animation and resets the next one before starting it, because the same objects are reused.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    	if(animation.equals(coinsFadeOut))
    	{
			coinsText.clearAnimation();
			coinsPulse.reset();
    		// Positive deltas get a plus sign; negatives already carry a minus, and zero shows as
    		// 0.
    		coinsText.setText((coinDelta > 0 ? "+" : "")+coinDelta);
			coinsText.startAnimation(coinsPulse);
		}
		if(animation.equals(pearlsFadeOut))
		{
			pearlsText.clearAnimation();
			pearlsPulse.reset();
			pearlsText.setText((pearlDelta > 0 ? "+" : "")+pearlDelta);
			pearlsText.startAnimation(pearlsPulse);
		}
		if(animation.equals(coinsPulse))
		{
			coinsText.clearAnimation();
			coinsFadeIn.reset();
			// Reads the balance at this moment, so changes made during the animation are shown.
			coinsText.setText(""+playerData.coins);
			coinsText.startAnimation(coinsFadeIn);
		}
		if(animation.equals(pearlsPulse))
		{
			pearlsText.clearAnimation();
			pearlsFadeIn.reset();
			pearlsText.setText(""+playerData.pearls);
			pearlsText.startAnimation(pearlsFadeIn);
		}
	}
	
	/**
	 * Starts the coin chain with the given signed change; calling it again mid-chain restarts from
	 * the fade-out with the new delta.
	 */
	private void animateCoinChange(int coinChange)
	{
		coinDelta = coinChange;
		coinsFadeOut.reset();
		coinsText.clearAnimation();
		coinsText.startAnimation(coinsFadeOut);
	}
	
    /**
     * Starts the pearl chain the same way; a second call replaces pearlDelta and restarts from the
     * fade-out.
     */
    final void animatePearlChange(int pearlChange)
	{
		pearlDelta = pearlChange;
		pearlsFadeOut.reset();
		pearlsText.clearAnimation();
		pearlsText.startAnimation(pearlsFadeOut);
	}
}
