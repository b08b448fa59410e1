/*
 * Shows three tabbed lists in one ListView: the fish collection, the achievements, and the fish
 * families, where a family can be opened into a list of its variant fish. onCreate loads the
 * shared game dictionaries once per process. It then builds the three lists into static fields
 * with their adapters and starts on the achievement adapter. Each tab click swaps the adapter and
 * sets three static mode flags, and onItemClick reads those flags to decide which widget type a
 * row is. Fish details and tips appear through managed dialogs 2 and 99, which read
 * BPApplication.selectedFish and Tips. Player data is saved on pause, stop and destroy.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Achievement;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.FishReference;
import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.SoundManager;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.minetia.aquapets.widgets.FishopediaWidget;
import com.minetia.aquapets.widgets.RodWidget;
import com.minetia.aquapets.widgets.StoreItemWidget;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener, so one onClick serves every button, tab and the currency bar,
 * while row taps and long presses go through onItemClick and onItemLongClick.
 */
public class FishAchievementActivity extends ListActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private BPApplication app;
	
    /**
     * Passed to Tips.setIndex before the help dialog opens: the fish and achievement tabs set it
     * to 7 and the collection tab sets it to 22.
     */
    private static int currentTab = 0;
	
	private PlayerData player;
	SoundManager soundEffects;
	private MusicPlayer music;
	
    private ListView list;
    
    private TextView coinText;
    private TextView pearlText;
    private RelativeLayout fishTab;
    private RelativeLayout achievementTab;
    private RelativeLayout collectionTab;
    private TextView fishopediaLabel;
    private TextView fishCatLabel;
    private TextView achievementsLabel;
    private ImageView fishTabBackground;
    private ImageView achievementTabBackground;
    private ImageView fishCatBackground;
	private ImageView backButton;
	private ImageView helpButton;
	private TextView fishDiscoveredText;
	private TextView fishCaughtText;
	private TextView levelText;
    private RelativeLayout currencyBar;

    /**
     * These lists are static, so they outlive the activity instance; each is rebuilt in onCreate,
     * or in loadVariants for variants.
     */
    static ArrayList<Collectible> fishList;
    static ArrayList<ShopItem> achievements;
    static ArrayList<FishReference> variants;
    static ArrayList<Achievement> families;
    
    private FishSortAdapter fishAdapter;
    private AchievementFishAdapter achievementAdapter;
    private AchievementListAdapter variantAdapter;
    private ItemListAdapter familyAdapter;
    
    private static Collectible clickedFish;
    
    /**
     * Replaced by a fresh lookup from the fish dictionary in both buildFishList and loadVariants.
     */
    public static HashMap<String, Collectible> fishMap;
    
    /**
     * Set when a family row is tapped, then read by loadVariants to find that family's fish.
     */
    public static Achievement selectedFamily;
    /**
     * The tab handlers set at most one of these three flags; all are false on the achievement tab,
     * so taps on achievement rows do nothing. Because they are static, onCreate resets them.
     */
    private static boolean fishMode = false;
    private static boolean familyMode = false;
    private static boolean inVariantList = false;
    private Resources resources;

    /**
     * Set by the Next and Previous tip buttons just before they dismiss, so onDialogClosed reopens
     * dialog 99 with the new tip.
     */
    static boolean tutorialPending = false;
    
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BPApplication) getApplication();

        setContentView(R.layout.fish_achievements);
        // initGameData calls methods on player, so player has to be fetched first.
        player = BPApplication.getPlayerData();
        // This must run before the build methods, because they iterate over the dictionaries it
        // loads.
        initGameData();
        
        soundEffects = ((BPApplication) getApplication()).soundManager;
        
        Logger.logInfo("OPENING FISHOPEDIA ACTIVITY");
        
        resources = getApplicationContext().getResources();
        
        Logger.logInfo("Blah");
        
        coinText = (TextView) findViewById(R.id.cointext);
        coinText.setTypeface(BPApplication.getWonkersFont());

        pearlText = (TextView) findViewById(R.id.pearltext);
        pearlText.setTypeface(BPApplication.getWonkersFont());
        
        //tabs
        fishTab = (RelativeLayout) findViewById(R.id.fishButton);
        fishopediaLabel = (TextView) findViewById(R.id.fishopediaText);
        fishTabBackground = (ImageView) findViewById(R.id.fishopediaButtonBackground);
        fishopediaLabel.setTypeface(BPApplication.getWonkersFont());
        
        collectionTab = (RelativeLayout) findViewById(R.id.fishCatButton);
        fishCatLabel = (TextView) findViewById(R.id.fishCatText);
        fishCatBackground = (ImageView) findViewById(R.id.fishCatButtonBackground);
        fishCatLabel.setTypeface(BPApplication.getWonkersFont());
        collectionTab.setOnClickListener(this);
        
        achievementTab = (RelativeLayout) findViewById(R.id.achievementButton);
        achievementsLabel = (TextView) findViewById(R.id.achievementsText);
        achievementTabBackground = (ImageView) findViewById(R.id.achievementButtonBackground);
        achievementsLabel.setTypeface(BPApplication.getWonkersFont());
        achievementTab.setOnClickListener(this);
        
        list = getListView();
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        list.setVisibility(ListView.VISIBLE);
        
        levelText = (TextView) findViewById(R.id.leveltext);
        levelText.setTypeface(BPApplication.getWonkersFont());
        
        backButton = (ImageView) findViewById(R.id.fishBack);
        backButton.setOnClickListener(this);
        helpButton = (ImageView) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);        
        currencyBar = (RelativeLayout) findViewById(R.id.CurrencyBar);
        currencyBar.setOnClickListener(this);
        
        fishDiscoveredText = (TextView) findViewById(R.id.FishDiscovered);
        fishDiscoveredText.setTypeface(BPApplication.getWonkersFont());
        fishCaughtText = (TextView) findViewById(R.id.FishCaught);
        fishCaughtText.setTypeface(BPApplication.getWonkersFont());
        
        // buildFishList also fills fishList, whose size updateLabels uses in onResume, so it has
        // to run here before the first resume.
        buildAchievementList();
        buildFishList();
        buildFamilyList();
        setListAdapter(achievementAdapter);
        
        // Turns the fish and collection tabs blue and attaches the fish tab's listener; the
        // achievement tab's background keeps its layout image.
        initTabState();
        
        // Dialog 2 reads selectedFish, so a default fish from the dictionary is set here and again
        // on every resume.
        BPApplication.selectedFish = app.getFishDictionary().getFish("anthias01");
        
        fishMode = false;
        familyMode = false;
        inVariantList = false;
        Logger.logInfo("OPENING FISHOPEDIA ACTIVITY DONE");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        player = BPApplication.getPlayerData();
        updateLabels();
        
        BPApplication.selectedFish = app.getFishDictionary().getFish("anthias01");
        
        music = ((BPApplication) getApplicationContext()).musicPlayer;
        music.prepare(this, R.raw.aquapets_shopping_v1);
        music.setVolume(0.2f, 0.2f);
        music.setLooping(true);
        // If the window has no focus yet, onWindowFocusChanged starts the music once focus
        // arrives.
        if (player.musicOn && hasWindowFocus()) {
        	music.play();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Whenever focus comes back, music restarts if the player's setting allows it; onPause
        // stopped it.
        super.onWindowFocusChanged(hasFocus);
        player = BPApplication.getPlayerData();
        if(hasFocus) {
        	if (player.musicOn) {
            	music.play();
            }
        }
    }

    /**
     * The level is stored from zero, so level 0 shows as "1". The discovered line fills its format
     * with the unlocked count and the total size of fishList.
     */
    public void updateLabels(){
    	pearlText.setText(""+player.pearls);
		coinText.setText(""+player.coins);
		levelText.setText("" + (player.level + 1));
		fishDiscoveredText.setText(String.format(resources.getString(R.string.fishachieve_fishfound), player.numFishUnlocked(), fishList.size()));
		fishCaughtText.setText(String.format(resources.getString(R.string.fishachieve_fishcaught), player.lifetimeFishCaught));
    }
    
    private void initTabState(){
		currentTab = 7;

        fishTabBackground.setImageResource(R.drawable.button_submenu_blue);
        fishCatBackground.setImageResource(R.drawable.button_submenu_blue);

        fishTab.setOnClickListener(this);
	}

    private void buildFishList(){
    	player = BPApplication.getPlayerData();
    	
    	Logger.logInfo("ATTEMPTING TO CREATE FISHOPEDIA");
    	
        fishMap = ((BPApplication) getApplication()).getFishDictionary().getItemById();
        
        // A raw Iterator, so each entry is cast back to String and Collectible below.
        Iterator entries = fishMap.entrySet().iterator();
        fishList = new ArrayList<Collectible>();
        
        Logger.logInfo("TEST ONE");
        
        // consumed entries are listed first, each group sorted on its own
        List<Collectible> consumedFish = new ArrayList<Collectible>();
        List<Collectible> otherFish = new ArrayList<Collectible>();
		while (entries.hasNext()) {
			Map.Entry<String, Collectible> entry = (Map.Entry<String, Collectible>) entries.next();
			Collectible c = entry.getValue();
			if(c.consumed)
				consumedFish.add(c);
			else
				otherFish.add(c);
		}
		
		Logger.logInfo("TEST TWO");
		
		// Both groups use Collectible's natural order; for example, consumed A and C plus
		// unconsumed B give [A, C, B].
		Collections.sort(consumedFish);
		Collections.sort(otherFish);
		
		fishList.addAll(consumedFish);
		fishList.addAll(otherFish);
		
		Logger.logInfo("ATTEMPTING TO CREATE FISHOPEDIA 1  " + fishList.size());
		
		// The adapter is created only after fishList is fully filled.
		fishAdapter = new FishSortAdapter(getApplicationContext());
	}
	
	/**
	 * Lists every item from the achievement dictionary, in ShopItem's natural order.
	 */
	private void buildAchievementList(){
    	player = BPApplication.getPlayerData();
		
		Logger.logInfo("ATTEMPTING TO CREATE ACHIEVEMENTOPEDIA");
		
        // The dictionary's map order does not matter, because the sort below sets the order shown.
        Iterator<Map.Entry<String, ShopItem>> entries = ((BPApplication) getApplication()).getAchievementDictionary().getAchievements().entrySet().iterator();
        achievements = new ArrayList<ShopItem>();

        Logger.logInfo("TEST ONE");
        
		while (entries.hasNext()) {
			Map.Entry<String, ShopItem> entry = entries.next();
			ShopItem si = entry.getValue();
			achievements.add(si);
		}
		
		Logger.logInfo("TEST TWO");

		Collections.sort(achievements);
		achievementAdapter = new AchievementFishAdapter(getApplicationContext());
	}
	
	/**
	 * Families come from the fish family dictionary, in Achievement's natural order.
	 */
	private void buildFamilyList(){
    	player = BPApplication.getPlayerData();
		
        Iterator<Map.Entry<String, Achievement>> entries = ((BPApplication) getApplication()).getFishFamilyDictionary().getAchievements().entrySet().iterator();
        families = new ArrayList<Achievement>();

		while (entries.hasNext()) {
			Map.Entry<String, Achievement> entry = entries.next();
			Achievement family = entry.getValue();
			families.add(family);
		}
		
		Collections.sort(families);
		familyAdapter = new ItemListAdapter(this);
	}
	
	@Override
    public void onBackPressed() {
        // From a variant list, back returns to the family tab by simulating its click instead of
        // leaving the activity.
        if (inVariantList == true) {
        	onClick(collectionTab);
        } else {
        	super.onBackPressed();
        }
    }

	@Override
	public void onClick(View v) {
		if (v == backButton){
			// Back follows the same rule as onBackPressed: from a variant list it goes to
			// families, otherwise it closes the activity.
			soundEffects.playSound(6);
            if (inVariantList == true) {
            	onClick(collectionTab);
            } else {
                finish();
            }
        } else if (v == helpButton){
        	soundEffects.playSound(5);
        	
        	// The tip index comes from the current tab; dialog 99 then reads its title, text and
        	// icon from Tips.
        	Tips.setIndex(currentTab);
        	showDialogSafely(99);
        } else if (v == fishTab){
        	currentTab = 7;
			Logger.logInfo("FISH BUTTON CLICK");
			setListAdapter(fishAdapter);
	        fishDiscoveredText.setVisibility(TextView.VISIBLE);
	        fishCaughtText.setVisibility(TextView.VISIBLE);
			fishTab.requestFocus();
			fishTabBackground.setImageResource(R.drawable.button_submenu_yellow);
			achievementTabBackground.setImageResource(R.drawable.button_submenu_blue);
			fishCatBackground.setImageResource(R.drawable.button_submenu_blue);
			fishMode = true;
			familyMode = false;
			inVariantList = false;
		} else if (v == collectionTab){
			currentTab = 22;
            // The collection tutorial shows once: the flag is cleared first, and the player data
            // holding it is saved on pause.
            if (player.isCollectionTutorialEnabled) {
                player.isCollectionTutorialEnabled = false;
                Tips.setIndex(currentTab);
                showDialogSafely(99);
            }
            setListAdapter(familyAdapter);
            fishDiscoveredText.setVisibility(TextView.GONE);
            fishCaughtText.setVisibility(TextView.GONE);
	        fishCatBackground.setImageResource(R.drawable.button_submenu_yellow);
	        fishTabBackground.setImageResource(R.drawable.button_submenu_blue);
	        achievementTabBackground.setImageResource(R.drawable.button_submenu_blue);
	        collectionTab.requestFocus();
            fishMode = false;
            familyMode = true;
            inVariantList = false;
		} else if (v == achievementTab){
			currentTab = 7;
            Logger.logInfo("ACHIEVEMENT BUTTON CLICK");
            setListAdapter(achievementAdapter);
	        fishDiscoveredText.setVisibility(TextView.GONE);
            fishCaughtText.setVisibility(TextView.GONE);
			achievementTabBackground.setImageResource(R.drawable.button_submenu_yellow);
			fishTabBackground.setImageResource(R.drawable.button_submenu_blue);
			fishCatBackground.setImageResource(R.drawable.button_submenu_blue);
            fishMode = false;
            familyMode = false;
            inVariantList = false;
		} else if (v == currencyBar) {
			// Tapping the currency bar opens the currency shop with no transition animation.
			startActivity((new Intent(getApplicationContext(), CurrencyShopActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		} else if (v.getId() == 3000) {
			// fish button inside a fishopedia row
			clickedFish = ((FishopediaWidget)v.getParent()).fish;
			// The selection is always updated, but the detail dialog opens only for unlocked fish;
			// tapping a locked fish does nothing more.
			BPApplication.selectedFish = clickedFish;
			if(player.isFishUnlocked(clickedFish.itemId))
				showDialogSafely(2);
		}
	}

	/**
	 * Does nothing when no family is selected. Otherwise it finds the family again in the
	 * dictionary by achievementId, collects the values of its fishCounts map, and sorts them. It
	 * then sets inVariantList so row taps are read as RodWidget and back returns to the family
	 * tab.
	 */
	public void loadVariants() {
		if (selectedFamily != null) {
			Iterator<Map.Entry<String, FishReference>> entries = ((BPApplication) getApplication()).getFishFamilyDictionary().getAchievements().get(selectedFamily.achievementId).fishCounts.entrySet().iterator();
			variants = new ArrayList<FishReference>();
			
			while (entries.hasNext()) {
				Map.Entry<String, FishReference> entry = entries.next();
				FishReference variant = entry.getValue();
				variants.add(variant);
			}
			
			fishMap = ((BPApplication) getApplication()).getFishDictionary().getItemById();
			
			Collections.sort(variants);
			variantAdapter = new AchievementListAdapter(getApplicationContext());
	        fishDiscoveredText.setVisibility(TextView.GONE);
	        fishCaughtText.setVisibility(TextView.GONE);
			collectionTab.requestFocus();
			fishMode = false;
			familyMode = false;
			inVariantList = true;
			setListAdapter(variantAdapter);
		}
	}

	@Override
	public void onCancel(DialogInterface id) {
		onDialogClosed();
	}
	
	@Override
	public void onDismiss(DialogInterface id) {
		onDialogClosed();
	}
	
	/**
	 * Both cancel and dismiss end here. After a Next or Previous press, the tip dialog reopens,
	 * and onPrepareDialog refills it with the tip Tips now points to. Then the flag is cleared.
	 */
	private void onDialogClosed() {
		if (tutorialPending) {
			showDialogSafely(99);
			tutorialPending = false;
		}
		// Labels are refreshed after any dialog, since coin, pearl and unlock counts may have
		// changed while it was open.
		updateLabels();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Case 2 tints the title by rarity, ignoring case; any other rarity stays white.
		switch(id) {
		case 2:
			int color = Color.WHITE;
			if(BPApplication.selectedFish.rarity.equalsIgnoreCase("uncommon"))
				color = 0xffb4d8a3;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("rare"))
				color = 0xff6f68af;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("legendary"))
				color = 0xffeac344;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("gift"))
				color = 0xfff4c6e5;
			
			// hide the name of a legendary fish the player has not unlocked yet
			String string = BPApplication.selectedFish.displayName;
			// A legendary fish with no unlocks has every ASCII letter masked, so "Sea Dragon"
			// becomes "??? ??????"; spaces, digits and other characters stay.
			if (player.getFishFromUnlocks(BPApplication.selectedFish.itemId) <= 0 && BPApplication.selectedFish.rarity.equalsIgnoreCase("legendary")) {
				string = string.replaceAll("[a-zA-Z]", "?");
			}
			// The icon field holds a drawable resource name, which getIdentifier resolves to an id
			// at runtime.
			CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
			dialog = dialogBuilder
				.setTitle(string)
				.setTitleColor(color)
				.setMessage(String.format(resources.getString(R.string.fishachieve_rarity), BPApplication.selectedFish.rarity, BPApplication.selectedFish.description))
				.setIcon(resources.getDrawable(resources.getIdentifier(BPApplication.selectedFish.icon, "drawable", this.getPackageName())))
				.create();
			break;
		// Next moves Tips forward and Previous moves it back. Both set tutorialPending, so
		// dismissing reopens the dialog with the new tip.
		case 99:
			dialogBuilder = new CustomDialogBuilder(this);
			dialog = dialogBuilder
			.setTitle(Tips.getTitle())
			.setMessage(Tips.getText())
			.setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", this.getPackageName())))
			.setCancelable(true)
			.setPositiveButton(resources.getString(R.string.button_next), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tips.nextTip();
					tutorialPending = true;
					// This dismiss fires onDismiss, which is where the flag set above makes the
					// dialog show again.
					dialog.dismiss();
					soundEffects.playSound(5);
					Logger.logInfo(" YES CLICKED ");
				}
			})
			.setNegativeButton(resources.getString(R.string.button_previous), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tips.previousTip();
					tutorialPending = true;
					dialog.dismiss();
					Logger.logInfo(" NO CLICKED ");
					soundEffects.playSound(6);
				}
			})
			.create();
			break;
		}
		// Both dialogs close on back or on a touch outside them.
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// Managed dialogs are built once per id and then reused, so their content is refilled here
		// each time one is shown. Case 2 repeats the colour and name-masking rules for the current
		// selectedFish.
		switch(id) {
		case 2:
			int color = Color.WHITE;
			if(BPApplication.selectedFish.rarity.equalsIgnoreCase("uncommon"))
				color = 0xffb4d8a3;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("rare"))
				color = 0xff6f68af;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("legendary"))
				color = 0xffeac344;
			else if(BPApplication.selectedFish.rarity.equalsIgnoreCase("gift"))
				color = 0xfff4c6e5;
			
			((CustomDialog)dialog).setTitleColor(color);
			
			String name = BPApplication.selectedFish.displayName;
			if (player.getFishFromUnlocks(BPApplication.selectedFish.itemId) <= 0 && BPApplication.selectedFish.rarity.equalsIgnoreCase("legendary")) {
				name = name.replaceAll("[a-zA-Z]", "?");
			}
			((CustomDialog)dialog).setTitleText(name);
			((CustomDialog)dialog).setDetailText(String.format(resources.getString(R.string.fishachieve_rarity), BPApplication.selectedFish.rarity, BPApplication.selectedFish.description));
			((CustomDialog)dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(BPApplication.selectedFish.icon, "drawable", this.getPackageName())));
			break;
		case 99:
			Logger.logInfo(Tips.getTitle());
			
			((CustomDialog)dialog).setTitleText(Tips.getTitle());
			((CustomDialog)dialog).setDetailText(Tips.getText());
			((CustomDialog)dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", this.getPackageName())));
			break;
		default:
			// Assigning null only skips the listener setup below for unknown ids.
			dialog = null;
			break;
		}

		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Listeners are attached here, before each showing, so closing either dialog runs
			// onDialogClosed.
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		app.savePlayerData(player);
        // Music is stopped here; onResume prepares it again.
        if (music != null) {
          	music.stop();
          }
	}
	
    @Override
	protected void onStart()
	{
		super.onStart();
		// Starts the analytics session, which ends in onStop.
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Player data is saved on pause, on stop and on destroy, so progress is written however
		// the activity ends.
		app.savePlayerData(player);
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		app.savePlayerData(player);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
		// Only the fish tab reacts to a long press. Returning false leaves the event unconsumed.
		if (fishMode) {
			Logger.logInfo("LONG CLICKED " + v+ " " + ((FishopediaWidget) v).fish.displayName);
			BPApplication.selectedFish = ((FishopediaWidget) v).fish;
			
			if(player.isFishUnlocked(BPApplication.selectedFish.itemId))	
				showDialogSafely(2);
		}
		return false;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The mode flags decide which cast is used: fish tab rows are FishopediaWidget, family
		// rows StoreItemWidget, and variant rows RodWidget. Variant rows open the dialog without
		// checking for an unlock.
		if (fishMode) {
			BPApplication.selectedFish = ((FishopediaWidget) v).fish;
			if(player.isFishUnlocked(BPApplication.selectedFish.itemId))	
				showDialogSafely(2);
		} else if (familyMode) {
			selectedFamily = ((StoreItemWidget) v).item;
			loadVariants();
		} else if (inVariantList) {
			BPApplication.selectedFish = ((RodWidget) v).item;
			showDialogSafely(2);
		}
	}
	
	private void showDialogSafely(int dialog) {
		// While the activity is finishing, the request is simply dropped.
		if(!isFinishing())
			showDialog(dialog);
	}

	protected void initGameData() {

		// The dictionaries load once per process: dictionariesLoaded is set after the first load,
		// so later activities skip this block.
		if (!((BPApplication) getApplication()).dictionariesLoaded) {
			((BPApplication) getApplication()).getAchievementDictionary().loadFromResources(getResources());
			((BPApplication) getApplication()).getFishDictionary().loadFishes(getResources());
			((BPApplication) getApplication()).getRodDictionary().loadRods(getResources());
			((BPApplication) getApplication()).getBaitDictionary().loadFromResources(getResources());
			((BPApplication) getApplication()).getLootTableDictionary().initLootRods(getResources());
			((BPApplication) getApplication()).getTankDictionary().loadTanks(getResources());
			((BPApplication) getApplication()).getTipDictionary().loadTips(getResources());
			((BPApplication) getApplication()).getFoodDictionary().loadFoods(getResources());
			((BPApplication) getApplication()).getGiftDictionary().load((BPApplication) getApplication(), getResources());
		
			((BPApplication) getApplication()).dictionariesLoaded = true;
		}
		// Fish metadata is created from the fish dictionary loaded above, and only when the player
		// data does not have it yet.
		if (!player.fishOfTypePresent()) {
			player.initializeFishMetaData(((BPApplication) getApplication()).getFishDictionary());
		}
	}

}
