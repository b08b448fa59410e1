package com.minetia.aquapets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Bait;
import com.minetia.aquapets.game.FoodItem;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.servercommunication.HeartbeatEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.utilities.SaleItem;
import com.minetia.aquapets.utilities.StatsManager;
import com.minetia.aquapets.utilities.StringUtils;
import com.flurry.android.FlurryAgent;
import com.drarelin.ngage.nGage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BPLauncher extends Activity implements View.OnClickListener, Animation.AnimationListener, ResponseListener {
	/**
	 * These flags are static, so they outlive this activity instance; onCreate resets them before
	 * any loading starts.
	 */
	public static boolean isResumed;
	private static boolean serverResponded;
	private static boolean needToStartRegistration;
	private static boolean uiReady;
	private static boolean dictionariesLoaded;
	static boolean salesLoaded;


	private ImageView logoImage;
	private ImageView titleImage;
	private TextView loadText;
	private ImageView tapStartImage;
	private ProgressBar loadProgress;
	private AnimationSet logoAnimation;
	private PlayerData playerData;

	private GameDataLoadTask dataLoader;
    HashMap<String, HashMap<String, SaleItem>> saleItemsByCategory;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playerData = BPApplication.getPlayerData();
		
		//Initialize EventTracker
		EventTracker.initialize(getApplicationContext(), "YOUR_EVENT_TRACKER_TOKEN");

		//Initialize Stats Manager
		StatsManager.init(this, false);
		
		// Initialize Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		isResumed = false;
				
		//Reset the loading state
		serverResponded = false;
		needToStartRegistration = false;
		
		uiReady = false;
		dictionariesLoaded = false;
		salesLoaded = false;	
		
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wifi.getConnectionInfo();
		winfo.getMacAddress();
										
		this.setContentView(R.layout.main);
		Logger.logInfo("CREATION OF BPLAUNCHER");

		titleImage = (ImageView) this.findViewById(R.id.titleImage);
		tapStartImage = (ImageView) this.findViewById(R.id.tapStart);
		loadProgress = (ProgressBar) this.findViewById(R.id.loadProgress);
		loadText = (TextView) this.findViewById(R.id.loadText);
		
		//Set the font
		loadText.setTypeface(BPApplication.getWonkersFont());
		
		//Register a click listener for the contents of the loading layout
		RelativeLayout loaderLayout = (RelativeLayout) this.findViewById(R.id.loaderLayout);
		loaderLayout.setOnClickListener(this);
		
		logoAnimation = new AnimationSet(false);
		logoImage = (ImageView) this.findViewById(R.id.logoImage);
		
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

		// The fade-in runs 0 to 1700 ms, the logo stays fully visible until 4000 ms, and the
		// fade-out ends at 5700 ms, when onAnimationEnd fires.
		fadeIn.setDuration(1700);
		fadeOut.setDuration(1700);

		fadeOut.setStartOffset(4000);

		logoAnimation.addAnimation(fadeIn);
		logoAnimation.addAnimation(fadeOut);
		logoAnimation.setAnimationListener(this);
		logoImage.setAnimation(logoAnimation);
		logoAnimation.start();
		logoImage.setVisibility(View.VISIBLE);
		
		PlayerData pd = BPApplication.getPlayerData();
		
	    dataLoader = new GameDataLoadTask();
	    dataLoader.setReferences((BPApplication) getApplication(), this);
	    dataLoader.execute();
		
		//Check if this is a first run
		if(playerData.firstSessionEverRecorded == 0) {
			//Add install event
			JSONObject o = new JSONObject();
			try {
				o.put("Medium", pd.referrerMedium);
				o.put("Campaign", pd.referrerCampaign);
				o.put("Source", pd.referrerSource);
				EventTracker.trackEvent("Install", o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//Create the player stats object
			StatsManager.createUser();															
			
		} else {						
			//Otherwise, login as an existing player
			StatsManager.loginUser();
		}
		
		//Track session
		this.trackSession();
		
		//Initialize nGage
		initNGage();		
		
		//Register super properties
		SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("aqua_pets_PREFS",
		            Context.MODE_PRIVATE);
		
		//Get the date of install day to register as a super property
		Calendar installDate = Calendar.getInstance();
		// Read after trackSession(), so on a first run this is the current time.
		installDate.setTimeInMillis(playerData.firstSessionEverRecorded);
		
		//Get the game version from the package details
		String gameVersion = null;
		// If the lookup fails, gameVersion stays null and null is sent as the APK Version.
		try {
			Context c = getApplicationContext();
			gameVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		
		//Set the player name to Unregistered if we're in unregistered mode
		String username = SessionState2.getUsernameRaw();
		// A username starting with "@" is treated as unregistered.
		if(username.startsWith("@")) {
			username = "<Unregistered>";
		}
		
		//Get the install source-medium
		String installSourceMedium = prefs.getString("utm_source", "") + "-" + prefs.getString("utm_medium", "");
		
		//Set super-properties
		EventTracker.setSuperProperty("Install Year-Month-Day", installDate.get(Calendar.YEAR)
				+ "-" + (installDate.get(Calendar.MONTH) + 1) + "-" + 
				installDate.get(Calendar.DAY_OF_MONTH));
		// With both preferences empty the joined value is just "-", which is sent as an empty
		// string.
		EventTracker.setSuperProperty("Install Source-Medium", installSourceMedium.equals("-")?"":installSourceMedium);
		EventTracker.setSuperProperty("Player Name", username);
		EventTracker.setSuperProperty("Player Level", playerData.level);
		EventTracker.setSuperProperty("APK Version", gameVersion);
		
		//Track the session
		JSONObject sessionEvent = new JSONObject();
		try {
			sessionEvent.put("Date", new Date(System.currentTimeMillis()).toString());
			
			EventTracker.trackEvent("Play Session", sessionEvent);
		} catch (JSONException e) {
			Logger.logWarning("Error when attempting to track event: %s", "Play Session");
			Logger.logWarningException(e);
		}
		
		//If the player is linked up with an email link, request a token from the server
		if(!StringUtils.isBlank(SessionState2.getEmailLink()))
		{
			Logger.logWarning("ATTEMPTING TOKEN RETRIEVAL!!");
			
			ServerApi.requestToken(((BPApplication) getApplication()), this, playerData);
		}
		
		//If there is no email link but a gift is pending, register a claimable for it
		if(StringUtils.isBlank(SessionState2.getEmailLink()) && !StringUtils.isBlank(pd.giftId)) {
			pd.addClaimableToRegistry(new HeartbeatEvent());
		}
		
		Tips.setLiveWallpaperEnabled(getApplicationContext().getResources().getBoolean(R.bool.is_device_kindle));
		
		ServerApi.getSales(((BPApplication) getApplication()), this);
	}

	private void trackSession() {
		//Grab the current session's time
		long currentTime = System.currentTimeMillis();
		
		//Calculate the time elapsed between this session and the last
		long timeBetween = currentTime - playerData.lastSessionRecorded;
		
		
		Logger.logInfo("TRACKING SESSION A " + timeBetween + " 1200000");
		
		//Check if we've timed out enough to constitute a valid session
		//according to the constraints of the game
		if((timeBetween / 1200000L) > 0) {
			Logger.logInfo("TRACKING SESSION");
			
			Date thisSessionDate = new Date(currentTime);
			Date lastSessionDate = new Date(playerData.lastSessionRecorded);
			
			// Counts as a new day if the day of month, month or year is greater than at the last
			// recorded session. Example: last 31 Jan, now 1 Feb passes on the month.
			if((thisSessionDate.getDate() > lastSessionDate.getDate() || 
					thisSessionDate.getMonth() > lastSessionDate.getMonth() || 
					thisSessionDate.getYear() > lastSessionDate.getYear())) {
				if(playerData.lastSessionRecorded == 0) {
					Logger.logInfo("First session ever");
					playerData.firstSessionEverRecorded = currentTime;
					BPApplication.firstSessionDate = new Date(playerData.firstSessionEverRecorded);
				} else {
					//Enable the tutorial to show
					Logger.logInfo("New session for today");
					BPApplication.isTutorialShown = true;
				}
				
				//Set the current time as last session time recorded
				playerData.lastSessionRecorded = currentTime;
			}
		}
	}

	private void initNGage() {
		nGage nGageInstance = com.drarelin.ngage.nGage.getInstance();
		nGageInstance.showDebugLog(false);
		nGageInstance.onCreate(this, "YOUR_NGAGE_APP_ID");
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// logoAnimation is null after startGame(), so start() can throw here; the exception is
		// caught and logged.
		if (hasFocus) {
			Logger.logInfo("BREAK 4");
			try {
				logoAnimation.start();
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.logInfo("DESTROYING BPLAUNCHER");

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// isResumed is set true only when the logo sequence completes, not by the activity
		// lifecycle; it is cleared on every resume.
		isResumed = false;
		
	}
	
	/**
	 * Reached both from the animation end and from a tap before the UI is ready, so it may run
	 * twice; it only sets flags and visibility.
	 */
	private void onLogoAnimationComplete() {
		Logger.logInfo("ANIMATION COMPLETE");
		isResumed = true;
		
		this.updateLoadingVisibility();
				
		Logger.logInfo("MAIN LOGO COMPLETED -" + SessionState2.getEmailLink() + "-" + SessionState2.getEmailLink().length());
		logoImage.setVisibility(View.INVISIBLE);
		titleImage.setVisibility(View.VISIBLE);
		
		
		if(!uiReady)
		{
		    loadProgress.setVisibility(View.VISIBLE);
		    loadText.setVisibility(View.VISIBLE);				   
		}
		loadText.setTextColor(0xFF191970);
		
		Logger.logInfo("***********BACKGROUND SHOULD BE SET, SPINNER IN FOREGROUND");

	}

	/**
	 * uiReady is set only here. It requires dictionaries, sales and the finished logo, plus a
	 * server response unless there is no email link.
	 */
	final void updateLoadingVisibility()
	{
		Logger.logWarning(dictionariesLoaded + " " + isResumed + " " + serverResponded + " " + SessionState2.getEmailLink().length());
		if(dictionariesLoaded && isResumed && salesLoaded) {
		
			if( serverResponded || SessionState2.getEmailLink().length() <= 0)   //without an email link, the start tap may show before the server responds
			{ 
				uiReady = true;
				loadProgress.setVisibility(View.INVISIBLE);
			    loadText.setVisibility(View.INVISIBLE);
			
			    tapStartImage.setVisibility(View.VISIBLE);
			    Logger.logInfo("*************SETTING THINGS TO INVISIBLE");
			   
			}
			
			
		}
	}
	
	public void startGame() {
		//If we need to start registration, show a toast about the incorrect password
		if(needToStartRegistration) {
			Toast incorrectPasswordToast = new Toast(getApplicationContext());
			TextView text = new TextView(getApplicationContext());
			text.setText(getApplicationContext().getResources().getString(R.string.launch_incorrect_password_detected));
			text.setBackgroundColor(0xFF6CB1E0);
			text.setPadding(10, 15, 10, 15);
			text.setTextSize(18f);
			text.setTextColor(0xFFFFFFFF);
			text.setTypeface(BPApplication.getWonkersFont());
			incorrectPasswordToast.setView(text);
			incorrectPasswordToast.setGravity(Gravity.CENTER, 0, 0);
			incorrectPasswordToast.setDuration(Toast.LENGTH_LONG);
			incorrectPasswordToast.show();
		}
		
		//Continue with starting the game
		Logger.logInfo("ATTEMPTING TO START GAME");
	
		// From here logoAnimation is null, which onWindowFocusChanged relies on catching.
		logoImage.clearAnimation();
		logoImage = null;
		logoAnimation = null;
		dataLoader = null;
		
		RelativeLayout loaderLayout = (RelativeLayout) this.findViewById(R.id.loaderLayout);
		// With the listener removed, a second tap cannot call startGame() again while the activity
		// finishes.
		loaderLayout.setOnClickListener(null);
		
		Intent mainIntent = new Intent(getApplicationContext(), GameMainMenuActivity.class);
		startActivity(mainIntent);

		finish();
	}

	@Override
	public void onClick(View v) {
		// A tap before loading finishes skips the rest of the logo animation instead of starting
		// the game.
		if (uiReady) {
			startGame();
		} else {
			Logger.logInfo("CLICKY HERE!");
			onLogoAnimationComplete();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.logInfo("animation ended");
		onLogoAnimationComplete();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}


	// ResponseListener

	@Override
	public void onResponse(int id, String response, JSONObject json) {
		Logger.logWarning(id + " " + response);
		Logger.logWarning("NO ERROR, needToStartRegistration = " + needToStartRegistration);
					
		// Sales are parsed off the UI thread. A null json marks sales as loaded without sale
		// prices.
		if (20000 == id && response.equalsIgnoreCase("bpapi_sales_success")) {

			if (json != null) {

				//Load the sales data in the background
				SalesDataLoadTask dataLoader = new SalesDataLoadTask(this);
				dataLoader.execute(new String[] { json.toString() });
				
			} else {
				salesLoaded = true;
				this.updateLoadingVisibility();
			}
		}
		else
		{
			//call get friend list if not in response to get friend list
			if (!"bpapi_success_get_friend_list".equalsIgnoreCase(response) )
				ServerApi.getFriendList((BPApplication) getApplication(),  null);
			
			//Indicate that we've reached the server
			
			serverResponded = true;
			
			this.updateLoadingVisibility();			
		}

		

	}

	@Override
	public void onResponse(int id, String response, JSONObject json, String message) {
		Logger.logWarning("ENCOUNTERING ERROR, needToStartRegistration = " + needToStartRegistration);
		Logger.logWarning(id + " " + response);
		Logger.logInfo("network failure " + id + " " + response);
		
		switch(id) {		
		case 60004:
		case 60006:
			//With stored email credentials, registration has to be started again
			if(!StringUtils.isBlank(SessionState2.getEmailPassword()) &&  !StringUtils.isBlank(SessionState2.getEmailLink())) {
				needToStartRegistration = true;
				SessionState2.setReady(true);			
			}
			break;
		default:
			break;
		}
		

		
		//Indicate that we've reached the server
		
		serverResponded = true;
		
		// A failed sales request still marks sales as loaded, so loading can finish without sale
		// prices.
		if(message.equalsIgnoreCase("bpapi_sales_success")) {
			//IN error case, do not apply a live sale.
			salesLoaded = true;				
		}
		
		this.updateLoadingVisibility();

	}

	public void setLoadingText(String text) {
		// launch_loading is a format string that takes the text as its single argument.
		loadText.setText(String.format(this.getResources().getString(R.string.launch_loading), text));
		
	}
	
	public void onDictionariesLoaded(){
		Logger.logInfo("LOAD DICTIONARIES FINISHED");
		
		// The flag must be set before applySaleDiscounts(), which returns early unless both
		// dictionaries and sales are loaded.
		dictionariesLoaded = true;
		
		applySaleDiscounts((BPApplication) getApplication());
		
		//Clear the data loader
		dataLoader = null;
		
		this.updateLoadingVisibility();
	}
	
	/**
	 * Every item's current price is copied into the named field before the sale check, then
	 * replaced only for items on sale. A second call would copy sale prices as originals, so run
	 * it once per dictionary load.
	 */
	void applySaleDiscounts(BPApplication app) {
		//Verify that pertinent data items are intact (a failed sales request leaves no sale items)
		if(!dictionariesLoaded || !salesLoaded || saleItemsByCategory == null) return;
		
		//Apply discounts to dictionaries
		Iterator<Map.Entry<String, RodData>> rodEntries;
		Iterator<Map.Entry<String, Bait>> baitEntries;
		Iterator<Map.Entry<String, FoodItem>> foodEntries;
		Iterator<Map.Entry<String, TankItem>> tankEntries;
		
		
		
		//Rods
		rodEntries = ((BPApplication) getApplication()).getRodDictionary().getRods().entrySet().iterator();
		// saleItemsByCategory must hold the keys rodMap, baitMap, foodMap and tankMap; a missing
		// key makes the lookup below throw.
		HashMap<String, SaleItem> rodSales = saleItemsByCategory.get("rodMap");
		while(rodEntries.hasNext()) {
			RodData o = rodEntries.next().getValue();
			SaleItem sale = rodSales.get(o.id);
			
			//Move the original cost over
			o.originalCost = o.purchaseCost;
			
			//Check if the object is on sale
			if(sale != null) {
				//Update the object to contain the new price
				o.purchaseCost = sale.purchaseCost;
				o.onSale = true;
			}
		}
		//Baits
		baitEntries = ((BPApplication) getApplication()).getBaitDictionary().getBaits().entrySet().iterator();
		HashMap<String, SaleItem> baitSales = saleItemsByCategory.get("baitMap");
		while(baitEntries.hasNext()) {
			Bait o = baitEntries.next().getValue();
			SaleItem sale = baitSales.get(o.id);
			
			//Move over the original price
			o.originalCost = o.purchaseCost;
			
			//Check if the object is on sale
			if(sale != null) {
				//Update the object to contain the new price
				o.purchaseCost = sale.purchaseCost;
				o.onSale = true;
			}
		}
		//Food
		foodEntries = ((BPApplication) getApplication()).getFoodDictionary().getFoods().entrySet().iterator();
		HashMap<String, SaleItem> foodSales = saleItemsByCategory.get("foodMap");
		while(foodEntries.hasNext()) {
			FoodItem o = foodEntries.next().getValue();
			SaleItem sale = foodSales.get(o.id);
			
			//Move the original cost over
			o.originalCost = o.cost;
			
			//Check if the object is on sale
			if(sale != null) {
				//Update the object to contain the new price
				o.cost = sale.purchaseCost;
				o.onSale = true;
			}
		}
		//Tanks
		tankEntries = ((BPApplication) getApplication()).getTankDictionary().getTanks().entrySet().iterator();
		HashMap<String, SaleItem> tankSales = saleItemsByCategory.get("tankMap");
		while(tankEntries.hasNext()) {
			TankItem o = tankEntries.next().getValue();
			SaleItem sale = tankSales.get(o.id);
			
			//Move over the original cost
			o.originalCost = o.cost;
			
			//Check if the objects is on sale
			if(sale != null) {
				//Update the object to contain the new price
				o.cost = sale.purchaseCost;
				o.onSale = true;
			}
		}
	}
}
