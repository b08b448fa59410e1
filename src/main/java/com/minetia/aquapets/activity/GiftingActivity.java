/*
 * Runs the gift shop screen. It shows each giftable item as a tappable view whose id is 10000 plus
 * its index. The player picks a receiver from phone contacts, social-network friends or in-game
 * friends, and the gift is sent through ServerApi. Email and SMS go friend request, gift, URL
 * shortening, then a share chooser; the social tab goes gift, shortening, then a post via
 * giftingTask; game friends finish on the send-gift response. Both onResponse overloads move this
 * chain forward by matching the action string against the static giftMode, and finishGift resets
 * it. Send times per gift and per receiver are kept in two maps loaded from and saved to shared
 * preferences, and they block free gifts until a later calendar day.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Contact;
import com.minetia.aquapets.game.ContactsLoader;
import com.minetia.aquapets.game.Friend;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.Gift;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPListActivity;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.GiftingTask;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.StringUtils;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *      This activity manages the "Gifting Mode" or "Gift Shop" features of the game.
 *  
 *  It allows the user to send gifts to their friends.
 *      
 *  Behind the scenes, it keeps track of which gifts a user can send / has already sent to their friends,
 *      based upon the last time that a gift was sent and the receiver it was sent to.
 *  
 *      Note: this activity extends "BPListActivity" to manage the Contacts, Facebook Friends,
 *  and Game Friends lists.
 *    Adapters are used to provide the data to the list and map it to the visual presentation.
 * 
 */


public class GiftingActivity 
extends BPListActivity
implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, Animation.AnimationListener
{
	// == Static Values ==  //
	
	private static boolean knownReceiver = false; 
	/**
	 * Static, so the value is shared by every instance in the process. onClick ignores all taps
	 * while it is non-zero, and finishGift sets it back to 0. It also forms the prefix of
	 * receiverHistory keys, for example 3000|<username>.
	 */
	static int giftMode = 0; // 0=none 1000=email 1500=sms 2000=facebook 3000=game friend
	
	
	// == Members ==  //
	
	GiftingTask giftingTask;  	// facebook helper
    /**
     * Sorted gift ids from the gift dictionary. Position i is the gift index, and the view for
     * that gift gets id i + 10000, so selectedIndex and pendingGiftIndex both index this array.
     */
    private String[] giftIds;	// ids in internal data storage
    /**
     * Filled together with giftIds in loadGiftList; every lookup here goes through giftIds[index],
     * so the two must describe the same set of gifts.
     */
    private HashMap<String,Gift> giftsById; // displayed gifts
    
    /**
     * Set from the intent extra in known-receiver mode; otherwise sendByMessage or sendToFriend
     * fill it just before a request, and finishGift clears it.
     */
    private String receiver; 	// ID of person to send gift to, if known already. 	
    /**
     * Taken from the friend-request response for email and SMS and appended to the referral URL in
     * those modes; finishGift clears it.
     */
    private String inviteId;	// Current Invite ID (if exists)
    /**
     * Rebuilt by loadGiftList with only the entries still cooling down, added to by finishGift for
     * free gifts, and written out by saveGiftHistory on pause.
     */
    private HashMap<String, Long> giftHistory; // time last sent by gift id (all receivers)
    /**
     * Maps a key such as 2000|<social id> to the millisecond time of the send; isCooldownOver only
     * consults it when the selected gift is free.
     */
    private HashMap<String, Long>receiverHistory; // time last sent by receiver ("mode|receiver": timestamp)
    
    /**
     * Milliseconds since the epoch from the timestamp extra, left at 0 if the extra is absent.
     * Every cooldown check compares against this value rather than the device clock, and it is
     * also the time recorded when a send succeeds.
     */
    private long currentTime; 	// time passed in by the caller
    /**
     * Set when selectGift refuses a gift for lack of friends or currency, so dialog 10 can name
     * that gift's currency type.
     */
    private int pendingGiftIndex; // Indexes refer to the "gift index" only (not the "gift list index")
    
    /**
     * Signed amount shown briefly in the coin label by the fade and pulse chain; set by
     * animateCoinChange and read in onAnimationEnd.
     */
    private int coinChange;
    /**
     * Pearl counterpart of coinChange, set by animatePearlChange.
     */
    private int pearlChange;
    
	/**
	 * Set by the Next and Previous buttons of the help dialog so that onDialogDismissed reopens
	 * dialog 99 with the new tip, then cleared there.
	 */
	protected boolean helpPending;
    
    // views //
    
    private int selectedIndex = -1;
    private EditText searchEntry; // search filter text box
    private EditText textEntry; // Entry text box for address (email/phone)
    private TextView entryPrompt; // Text label that describes what should go in the entry textbox
    private RelativeLayout userSelectionLayout;	// container of the user selection controls
    private Button contactsTab;
    private Button facebookTab;
    private Button nicknameTab;
    private Button sendButton;
    /**
     * Made visible only in known-receiver mode, where it sends straight to the passed receiver as
     * an in-game friend gift.
     */
    private Button sendKnownButton;
    ProgressBar loadingBar;    	// "loading" spinner for facebook tab
    /**
     * Made visible by lockInputs and hidden again by finishGift while a send is in flight.
     */
    private ProgressBar giftingProgress;
    /**
     * Starts at 0, so the first selectTab(1) counts as a change and resets the search and entry
     * fields.
     */
    int currentTab; // mode of user selection: 1=contacts 2=facebook 3=nickname
    /**
     * Copied from the last gift tapped, together with requiredFriends below, so dialogs 4 and 9
     * can put the requirement into their text.
     */
    private int requiredLevel = 0;
    private int requiredFriends = 0;
    
    // data //
    
    ContactListAdapter contactsAdapter;
    /**
     * Same adapter type as contactsAdapter, but fed the social-network list; selectTab and the
     * search watcher pick between the two by tab.
     */
    ContactListAdapter facebookAdapter;
    GiftFriendAdapter nicknameAdapter;
    
    ArrayList<Contact> contactList = new ArrayList<Contact>(); 	// phone contacts
    ArrayList<Friend> usernameList = new ArrayList<Friend>(); 	// friends in game
    ArrayList<Contact> facebookList = new ArrayList<Contact>(); // facebook friends
    
    // animation & misc
    
    boolean busy = false;
    private boolean loaded = false;
    /**
     * Set whenever dialog 10 is created or prepared. onDialogDismissed clears it and opens
     * CurrencyShopActivity.
     */
    private boolean pendingCurrencyShop = false; // for "no currency dialog" -> "currency shop"
    /**
     * The six alpha animations form a chain that onAnimationEnd drives. The label fades out, the
     * signed change pulses, then the new balance fades back in.
     */
    AlphaAnimation coinsFadeIn;
    AlphaAnimation coinsFadeOut;
    AlphaAnimation pearlsFadeIn;
    AlphaAnimation pearlsFadeOut;
    AlphaAnimation coinsPulse;
    AlphaAnimation pearlsPulse;
    
    
	// == Implemented Methods ==  //
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	// Initialization & View setup //
    	
        super.onCreate(savedInstanceState);
        // Makes sure the application's dictionaries are loaded before any gift lookup or view
        // setup below needs them.
        initResources();
        setContentView(R.layout.gifting);
        Intent callerIntent = getIntent();
        // Reset on each creation because the field is static and would otherwise keep the mode of
        // an earlier screen.
        knownReceiver = false;
        if(callerIntent.hasExtra("receiver"))
        {
            receiver = callerIntent.getStringExtra("receiver");
            // The literal value unknown means there is no fixed receiver: receiver is nulled and
            // the normal three-tab picker stays visible.
            if(!receiver.equalsIgnoreCase("unknown")) { knownReceiver = true; }
            else { receiver = null; }
        }
        if(callerIntent.hasExtra("timestamp"))
        {
        	// getLongExtra returns the default 0 if the extra does not hold a long.
        	currentTime = callerIntent.getLongExtra("timestamp", 0);
            Logger.logInfo("currTime = "+new Date(currentTime), new Object[0]);
        }

        userSelectionLayout = (RelativeLayout)findViewById(R.id.userSelectionLayout);
        // With a fixed receiver the picker controls are hidden and sending goes through
        // sendKnownButton instead.
        if(knownReceiver) { userSelectionLayout.setVisibility(View.GONE); }
        sendKnownButton = (Button)findViewById(R.id.buttonSendKnown);
        sendKnownButton.setOnClickListener(this);
        if(knownReceiver)
        {
        	sendKnownButton.setVisibility(View.VISIBLE);
            setListAdapter(null);
        }
        contactsTab = (Button)findViewById(R.id.tabContacts);
        contactsTab.setTypeface(BPApplication.getWonkersFont());
        contactsTab.setOnClickListener(this);
        facebookTab = (Button)findViewById(R.id.tabFacebook);
        facebookTab.setTypeface(BPApplication.getWonkersFont());
        facebookTab.setOnClickListener(this);
        nicknameTab = (Button)findViewById(R.id.tabNickname);
        nicknameTab.setTypeface(BPApplication.getWonkersFont());
        nicknameTab.setOnClickListener(this);
        sendButton = (Button)findViewById(R.id.buttonSend);
        sendButton.setTypeface(BPApplication.getWonkersFont());
        sendButton.setOnClickListener(this);
        loadingBar = (ProgressBar)findViewById(R.id.progressLoading);
        giftingProgress = (ProgressBar)findViewById(R.id.progressGifting);
        searchEntry = (EditText)findViewById(R.id.searchEntry);
        searchEntry.setTypeface(BPApplication.getWonkersFont());
        searchEntry.addTextChangedListener(new TextWatcher() 
        {	
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			// Handle a change/update to the search text.  Updates the list to only show those that match the filter.
			@Override
			public void afterTextChanged(Editable editable) 
			{
				// Each edit reruns the search with the full text, but only for the active tab. The
				// resulting list replaces that tab's list field and is pushed into its adapter.
				String searchTerm = editable.toString();
				switch(currentTab)
				{
					case 1:
						// The boolean picks the list: false here for the contacts tab, true below
						// for the social tab.
						contactList = ContactsLoader.searchContacts(searchTerm, false);
						contactsAdapter.setContacts(contactList);
						break;
					case 2:
						facebookList = ContactsLoader.searchContacts(searchTerm, true);
						facebookAdapter.setContacts(facebookList);
						break;
					case 3:
						// The result replaces usernameList; the reverse sort applied in
						// loadUsernameList is not reapplied to it.
						usernameList = FriendList.findFriends(searchTerm);
						nicknameAdapter.setFriends(usernameList);
						break;
					default: break;
				}
			}
		});
        textEntry = (EditText)findViewById(R.id.textEntry); // ID#/email text-entry box
        textEntry.setTypeface(BPApplication.getWonkersFont());
        TextView main = (TextView)findViewById(R.id.giftingTitle);
        main.setTypeface(BPApplication.getWonkersFont());
        main = (TextView)findViewById(R.id.textUsing);
        main.setTypeface(BPApplication.getWonkersFont());
        entryPrompt = (TextView)findViewById(R.id.textEntryPrompt);
        entryPrompt.setTypeface(BPApplication.getWonkersFont());       
        ImageView imageButton = (ImageView)findViewById(R.id.backButton); // back
        imageButton.setOnClickListener(this);
        // Looks up the same view the sendButton field already holds and registers this listener on
        // it again.
        Button sendButton = (Button)findViewById(R.id.buttonSend); // send gift
        sendButton.setOnClickListener(this);
        imageButton = (ImageView)findViewById(R.id.helpButton); // help
        imageButton.setOnClickListener(this);
    
        // facebook setup //

        initFacebookSession();
        
        // refresh currency view //
        
        updateCurrencyLabels();
           
        // Must run before the adapters are built below, because it reassigns usernameList and the
        // nickname adapter is constructed with that list.
        loadUsernameList();
        
        // Adapters //
        
        contactsAdapter = new ContactListAdapter(this, contactList); 
        facebookAdapter = new ContactListAdapter(this, facebookList); 
        nicknameAdapter = new GiftFriendAdapter(this, usernameList);
        
        // animation build //
        
        createAnimations();
            
        // Runs after the adapters exist, because selectTab calls clearSelection and setListAdapter
        // on them.
        selectTab(1);
        this.pendingCurrencyShop = false;
	}
    
	@Override
    public void onPause()
    {
    	super.onPause();    		
		// Saves both cooldown maps whenever the screen leaves the foreground, so that sends
		// recorded by finishGift are there for the reload in onResume.
		saveGiftHistory();
    }
    
	// resume state //
	
	@Override
    public void onResume()
    {
    	super.onResume();
        // initResources skips the dictionary loads once the application flag is set, so calling it
        // on every resume is cheap after the first time.
        initResources();
    	// Rebuilds the gift strip and reloads both history maps from preferences. This drops any
    	// entry whose day has passed relative to currentTime.
    	loadGiftList();
    	// a known receiver may no longer be able to receive the gift.
        if(knownReceiver && !isCooldownOver(String.format("%d|%s", 3000, receiver)))
		{ showDialogIfActive(7); }

        // Switches the shared application music player to the shopping track at low volume and
        // looping; it only starts if music is enabled and the window already has focus.
        musicPlayer = ((BPApplication)getApplicationContext()).musicPlayer;
        musicPlayer.prepare(getApplicationContext(), R.raw.aquapets_shopping_v1);
        musicPlayer.setVolume(0.2f, 0.2f);
        musicPlayer.setLooping(true);
        if(playerData.musicOn && this.hasWindowFocus()) { musicPlayer.play(); }
    } //onResume

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart()
    {
    	super.onStart();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }

    // Executes the necessary UI changes necessary to switch from one sub-tab to another
    private void selectTab(int tab)
    {
        // Each case highlights its own tab. Only a real change of tab resets the search text and
        // the entry fields, but the adapter selection is cleared even when the same tab is
        // reselected.
        switch(tab)
        {
            case 1: // contacts tab
                contactsTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_yellow));
                facebookTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                nicknameTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                if(currentTab != tab)
                {
                    // Clearing the text fires afterTextChanged while currentTab still holds the
                    // previous tab, so it is the previous tab's list that gets reset to an
                    // empty-term search.
                    searchEntry.setText("");
                    entryPrompt.setVisibility(View.VISIBLE);
                    // Only the contacts tab shows the free-text box. sendByMessage treats its
                    // typed text as an email receiver and prefers it over a list selection.
                    entryPrompt.setText(resources.getString(R.string.gifting_textentry_email));
                    textEntry.setVisibility(View.VISIBLE);
                    textEntry.setText("");
                }
                contactsAdapter.clearSelection();
                setListAdapter(contactsAdapter);
                break;
            case 2: // facebook tab
                facebookTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_yellow));
                contactsTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                nicknameTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                if(currentTab != tab)
                {
                    searchEntry.setText("");
                    entryPrompt.setVisibility(View.INVISIBLE);
                    textEntry.setVisibility(View.INVISIBLE);
                }
                // if not logged in automatically log in //
                if (!giftingTask.isLoggedIn())
                { giftingTask.login(); }
    	        else // refresh!
                { new FacebookFriendsTask2(this).execute(); }
                // The social tab either starts a login or, when already logged in, runs
                // FacebookFriendsTask2 to reload the friends. Either way the adapter is attached
                // right away.
                facebookAdapter.clearSelection();
                setListAdapter(facebookAdapter);
                facebookAdapter.notifyDataSetChanged();
                break;
            case 3: // nickname tab
                nicknameTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_yellow));
                facebookTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                contactsTab.setBackgroundDrawable(resources.getDrawable(R.drawable.button_submenu_blue));
                if(currentTab != tab)
                {
                    searchEntry.setText("");
                    entryPrompt.setVisibility(View.INVISIBLE);
                    textEntry.setVisibility(View.INVISIBLE);
                }
                nicknameAdapter.clearSelection();
                setListAdapter(nicknameAdapter);
                break;
            default: break;
        }
        // Set last, so the code above, including the search watcher fired by setText, still sees
        // the previous tab.
        currentTab = tab;
    }
    
    // On tab or button click //
    
	@Override
	public void onClick(View view) 
	{
		// Block any actions during ACTIVE gift sending. //
		
		if(giftMode != 0 || busy) 
		{ return; }
		
		// Gift views carry ids 10000 + index, so any id in that band is a gift tap; for example id
		// 10002 selects giftIds[2]. Every other id is matched against the layout ids.
		int id = view.getId();
		if(id >= 10000 && id <= giftsById.size() + 10000) { selectGift(id); } // selection + text entry
		else { switch(id)
		{
        case R.id.helpButton: // help
            // Sets the tip index before showing dialog 99, which reads its title, text and icon
            // from Tips.
            soundManager.playSound(5);
            Tips.setIndex(7);
            showDialogIfActive(99);
            break;
        case R.id.backButton: // back
            finish();
            break;
        // Known-receiver path. It checks the receiver, the gift selection and the cooldown in that
        // order, then sends directly as an in-game friend gift.
        case R.id.buttonSendKnown:
        	// Make sure receiver is properly set up & a gift has been selected!
        	if(StringUtils.isBlank(receiver)) { showDialogIfActive(7); break; }
        	else if (selectedIndex < 0)
	        { showDialogIfActive(5); break; }
        	
        	// check that the receiver may be sent the gift now.
        	String key = String.format("%d|%s", 3000, receiver);
        	// returning from the dialog will re-do the check.
        	if(!isCooldownOver(key)) { showDialogIfActive(7); break; } 
            // The mode is set before the request so that onResponse routes the send-gift success
            // into the game-friend branch.
            giftMode = 3000;
            ServerApi.sendGiftWithType((BPApplication)getApplication(),this,giftIds[selectedIndex],"username",receiver);
        	break;
        case R.id.buttonSend: // send gift
	        // A gift must be chosen before any tab-specific send; dialog 5 is the no-gift notice.
	        if (selectedIndex < 0)
	        { showDialogIfActive(5); break; }
	        switch(currentTab)
            {
	            // The contacts tab begins with a friend request; the gift itself is sent from
	            // onResponse once the invite id comes back.
	            case 1:
                    sendByMessage();
                    break;
                // The social tab goes through sendToFriend, which sends the gift without a friend
                // request first.
                case 2: // facebook
                    sendToFriend();
                    break;
                case 3: // friendslist
                    sendToFriend();
                    break;
                default: break;
            }
            break; // send button
        case R.id.tabContacts:
            // Tab buttons only act when switching to a different tab.
            if(currentTab != 1) { selectTab(1); }
            break;
        case R.id.tabFacebook:
            if(currentTab != 2) { selectTab(2); }
            break;
        case R.id.tabNickname:
            if(currentTab != 3) { selectTab(3); }
            break;
		} } // selection + text entry
	} //onClick

	// end of feature = this method is invoked. "success" indicates if feature was completed okay.
	private void finishGift(boolean success) 
	{
		// write to gift history & grey out the gift.
        if(success && giftsById.get(giftIds[selectedIndex]).isFreeGift()) 
        {
        	// Only free gifts are recorded, keyed by gift id with currentTime. The record is what
        	// greys them in loadGiftList and blocks reselection in selectGift. It relies on
        	// selectedIndex still pointing at the gift that was sent.
        	giftHistory.put(giftIds[selectedIndex], currentTime);
        	// The gift view is found through the same 10000 + index id scheme that loadGiftList
        	// assigns.
        	RelativeLayout sel = (RelativeLayout)findViewById(selectedIndex + 10000);
        	ImageView back = (ImageView)sel.findViewById(R.id.imageGiftBackground);
            back.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); 
    		ImageView gift = (ImageView)sel.findViewById(R.id.imageGift);
            gift.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); 
            
            // update receiver map to notify that they've successfully been sent the gift.
            String key = String.format("%d|%s", giftMode, receiver);
            // The key uses the mode active for this send, for example 3000|<username>. These are
            // the same keys that canGiftFriend, canGiftContact and isCooldownOver build.
            receiverHistory.put(key, currentTime);
            // Notifies whichever adapter matches the active tab that its data changed after the
            // new receiver entry.
            if(currentTab == 1) { contactsAdapter.notifyDataSetChanged(); }
            else if(currentTab == 2) { facebookAdapter.notifyDataSetChanged(); }
            else { nicknameAdapter.notifyDataSetChanged(); }
        }
        // Runs on success and failure alike. It undoes lockInputs and clears the per-send state so
        // the next onClick is accepted.
        sendButton.setBackgroundResource(R.drawable.button_buy_or_sell);
        searchEntry.setFocusable(true);
        searchEntry.setFocusableInTouchMode(true);
        textEntry.setFocusable(true);
        textEntry.setFocusableInTouchMode(true);
        giftingProgress.setVisibility(View.INVISIBLE);
        // reset giftmode back to none.
        giftMode = 0;
        receiver = null;
        inviteId = null;
        // Clears list selections and toggles the gift selection through selectGift.
        refreshAdapters();
	}
	
	// refresh adapters
	private void refreshAdapters() 
	{
    	contactsAdapter.clearSelection();
    	facebookAdapter.clearSelection();
    	nicknameAdapter.clearSelection();
    	// selectGift toggles. For example, with selectedIndex 2, selectGift(10002) hides the
    	// marker on view 10002 and sets selectedIndex to -1, so after this call no gift is
    	// selected.
    	if(selectedIndex >= 0) { selectGift(selectedIndex+10000); }
	}

	// Success gifting
    @Override
    public void onResponse(int method, String action, JSONObject body)
    {
    	// Success callback for every ServerApi request made here; the action string names the step
    	// that succeeded, and giftMode names the send flow in progress.
    	Logger.logWarning(String.format("GiftingActivity - Network Success: CODE=%d MSG=%s BODY=%s", method, action, body));

    	// Post-Shortening, send the gift.

		if("bpapi_success_shorten_url".equalsIgnoreCase(action))
		{
    		// Get the new shortened url
    		String shortenedUrl = null;
    		// The shortened link is read from the id field. If the field is missing, the send
    		// stops with the network-error dialog and finishGift(false).
    		try { shortenedUrl = body.getString("id"); } 
    		catch (JSONException x) 
    		{ 
    			Logger.logWarning(String.format("ERROR: Error attempting to get shortened URL from response. JSON=%s",body));
    			Logger.logError(x); 
    			showDialogIfActive(1);
                soundManager.playSound(7);
    			this.finishGift(false); 
    			return; 
    		}
    		Logger.logWarning(String.format("Newly shortened URL: %s",shortenedUrl));

    		
    		// Perform send.  Send method depends on the mode we're in
    		switch(giftMode)
    		{
    			// Email and SMS finish on the device. The message and link go into a share intent,
    			// and the user completes the send in another app.
    			case 1000: // email
    			case 1500: // sms
    			{
    				// Setup the Copy
    				String messageText = 
    					String.format("%s %s",
    						String.format(resources.getString(R.string.gifting_copy), SessionState2.getUsername()),
    						shortenedUrl);
    				Gift gift = giftsById.get(giftIds[selectedIndex]);
    				// The gift icon is written to the system media store so it can be attached.
    				// insertImage returns the new content URI as a string, or null on failure, and
    				// a blank result falls back to a text-only share.
    				Bitmap bmp = gift.createIconBitmap(resources);
    				String full = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "title", gift.getDisplayName((BPApplication)getApplication()));
    				
    				Intent sendIntent = new Intent(Intent.ACTION_SEND);
    				
    				// Check if we've got a pic to send and make sure it's type fits

    				if(!StringUtils.isBlank(full)) // got the image!
    				{ 
    					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(full));
    					sendIntent.setType("image/png");
    				} else { sendIntent.setType("text/plain"); }
    				
    				sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.gifting_header));
        			sendIntent.putExtra(Intent.EXTRA_TEXT, messageText);
    				// Email receivers go into EXTRA_EMAIL as a one-element array; SMS uses the
    				// address and sms-body extras instead.
    				if(giftMode == 1000)
    					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
    				else 
    				{
    					sendIntent.putExtra("address", receiver);
    					sendIntent.putExtra("sms-body", messageText);
    				}
    	            // The charging, tracking, success dialog and finishGift(true) below run right
    	            // after the chooser starts; this code does not wait for any result from it.
    	            startActivity(Intent.createChooser(sendIntent, "Sending emails..."));
    	            // If gifting is a cost-based item, "charge" the player for it.
    	            chargeGift(gift);
    				
    				
    				// Analytics
    				String type = "SMS";
    				// In this branch giftMode is 1000 or 1500, so type resolves to Email for 1000
    				// and stays SMS for 1500.
    				if(giftMode == 2000) type = "Facebook";
    				else if(giftMode == 3000) type = "Username";
    				else if(giftMode == 1000) type = "Email";
    				EventTracker.trackFriendRequest(String.format("Gift/%s",type));
    				EventTracker.trackGift(type,gift.getId());
    				
    				// Alert user (success)
    	            showDialogIfActive(2);
                    soundManager.playSound(4);
    	    		finishGift(true);

    				break;
    			}
    			// Social gifts are posted through giftingTask with the link and the icon as PNG
    			// data; the result string it returns is only logged.
    			case 2000: // facebook
    			{
    				// Setup the Copy
    				String messageText = String.format(resources.getString(R.string.gifting_copy), SessionState2.getUsername());
    				Gift gift = giftsById.get(giftIds[selectedIndex]);
    				Logger.logWarning(String.format("Sending Gift to Facebook Friend: ID=%s URL=%s, MSG=%s, PIC=%s",receiver, shortenedUrl, messageText, gift.createIconBitmap(resources)));
    				String sendResult = giftingTask.sendGift(receiver, shortenedUrl, messageText, gift.createIconPng(resources));
    				Logger.logWarning(String.format("Posting Invite+Gift to wall.  Result = %s",sendResult));

    				// If gifting is a cost-based item, "charge" the player for it.
    	            chargeGift(gift);
    				
    				
    				// Analytics
    				EventTracker.trackFriendRequest("Gift/Facebook");
    				EventTracker.trackGift("Facebook",gift.getId());

    				
    				// Alert user (success)
    				showDialogIfActive(2);
                    soundManager.playSound(4);
    	    		finishGift(true);
    				
    				break;
    			}
    			case 3000: // game friend
    			{
    				// In game-friend mode a shortened URL only refreshes the selection state;
    				// game-friend gifts are completed in the send-gift branch below.
    				refreshAdapters();
    				break;
    			}
    			default:break;
    		}
		}
		
    	// Post Gift-sending, shorten the url.
    	
		else if("bpapi_success_send_gift".equalsIgnoreCase(action))
		{
			// Send-gift success. For email, SMS and social the next step is to build the referral
			// link and ask the server to shorten it.
			switch(giftMode)
			{
				case 1000: // email
				case 1500: // sms
	    		case 2000: // facebook
	    		{
	    			try 
	    			{ 
		    			String fullUrl = "";
		    			// The base referral URL depends on the mode, and only email and SMS append
		    			// the invite id from the earlier friend request.
		    			if(giftMode == 1500) { fullUrl = resources.getString(R.string.referral_url_mmsgift); }
		    			else if(giftMode == 1000) { fullUrl = resources.getString(R.string.referral_url_emailgift); }
		    			else { fullUrl = resources.getString(R.string.referral_url_facebookgift); }

		            	if(giftMode != 2000)
		            		fullUrl += String.format("%s%s%s%s", "%2526", "invite_id", "%253D", inviteId);
		            	
	    				// Add the gift uuid (from the inner gift json object)
	    				JSONObject gift = body.getJSONObject("gift");
	                    // The uuid of the nested gift object is always appended, so a response
	                    // without it goes to the catch below and ends the send.
	                    fullUrl += String.format("%s%s%s%s", "%2526", "gift_id", "%253D", gift.getString("uuid"));
	                    
	                    // Submit the Shorten-Url request to the server.
	                    ServerApi.shortenUrl((BPApplication)getApplication(),this,fullUrl);
	    			} 
	    			catch (JSONException x) 
	    			{ 
	        			Logger.logWarning(String.format("ERROR: Error when attempting to parse Gift ID from response.  JSON=%s",body));
	    				Logger.logError(x); 
	    				showDialogIfActive(1);
	                    soundManager.playSound(7);
	    				finishGift(false); 
	    			}
                    break;
	    		}
	    		// Game friends need no link, so the charge, confirmation and finish all happen
	    		// here.
	    		case 3000: // game friend
	    		{
	    			// The gift has been send!  No need to shorten a URL
	    			Gift gift = giftsById.get(giftIds[selectedIndex]);
                    // Currency is deducted only after the server has accepted the gift.
                    chargeGift(gift);
	    			// Alert user (success)
	        		showDialogIfActive(2);
                    soundManager.playSound(4);
		    		EventTracker.trackGift("Friend",gift.getId());
		    		finishGift(true);
	    			break;
	    		}
	    		default: break;
			}
		}
		// After the Friend request is created, send the gift
		else if("bpapi_success_send_friend_req".equalsIgnoreCase(action))
		{
			// Friend-request success. Email and SMS go on to send the gift with the returned
			// invite id, and any other mode ends the flow with finishGift(false).
			switch(giftMode)
			{
				case 1000: // email
				case 1500: // sms
				{
					// Get the Invite Id, then send the gift.
					try 
					{ 
						inviteId = body.getString("invite_id");
						// sendToFriend, with currentTab still 1, sends by email with the receiver
						// named, or for SMS sends with only the gift id.
						sendToFriend();
					} 
					catch (JSONException x) 
					{  
						Logger.logWarning("ERROR: JSON Exception while attempting to get Invite ID for gifting via sms/email/facebook");
						Logger.logError(x); 
						showDialogIfActive(1);
	                    soundManager.playSound(7);
						finishGift(false);
					} 
					break;
				}
				default:
					finishGift(false);
					break;
			}
		}
    }

    // Disable input while a gift is being sent.
    private void lockInputs()
    {
        // The pressed background and the visible spinner mark the send in progress. The two text
        // boxes stop taking focus until finishGift restores them.
        sendButton.setBackgroundResource(R.drawable.button_buy_or_sell_press);
        giftingProgress.setVisibility(View.VISIBLE);
        searchEntry.setFocusable(false);
        searchEntry.setFocusableInTouchMode(false);
        textEntry.setFocusable(false);
        textEntry.setFocusableInTouchMode(false);
    }

    // Fail Gifting
    @Override
    public void onResponse(int err, String action, JSONObject body, String msg) 
	{
    	// The switch has only a default branch, so the err value reaches nothing but the log;
    	// every failure ends in the same reset.
    	Logger.logWarning(String.format("GiftingActivity - Network Failure: err(%d) MSG=%s BODY=%s", err, action, body));
    	
    	switch(err)
    	{
    		// Every failure code (50000 server down, 50001 offline, ...) shows the error and
    		// unlocks the screen.
    		default:
                showDialogIfActive(1);
                soundManager.playSound(7);
                finishGift(false);
    		    break;
    	}
	}
    
   
	// == Extended Functionality ==  //
	
    // Load the contacts and the list of game friends
    protected void loadUsernameList()
    {
    	// Load contacts upon entering this screen (in the async list loader).
        ContactsLoadTask contactsTask = new ContactsLoadTask(this);
        // Contact loading is handed to ContactsLoadTask and is not waited for here.
        contactsTask.execute();

    	// Display Friends lists sorted most recently interacted with.
        usernameList = FriendList.getFriends();
        Collections.sort(usernameList,Collections.reverseOrder());
    }
    
    /**
     * Rebuilds the gift strip from the gift dictionary. Cooldown state is reloaded first so that
     * greyed and locked gifts render correctly, then each gift view gets id 10000 + index and this
     * activity as its click listener.
     */
    private void loadGiftList()
    {
    	LinearLayout giftSelectionLayout = (LinearLayout) findViewById(R.id.giftSelectionLayout);
    	final LayoutInflater inflator = 
        	 (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Extract giftDictionary.
        BPApplication app = ((BPApplication)getApplication());
        // Both calls pass the same flags, so the map and the sorted id array cover the same gifts.
        giftsById = app.getGiftDictionary().filterGifts(true, false);
        giftIds = app.getGiftDictionary().getSortedGiftIds(true, false);
        
        // Pull from preferences in order to know which are still greyed out //
        
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("aqua_pets_PREFS", Context.MODE_PRIVATE);
        // A fresh map is built each time. It relies on saveGiftHistory in onPause having already
        // written the entries finishGift added.
        this.giftHistory = new HashMap<String, Long>();
        if(prefs.contains("gifts"))
        {
        	String gifting = prefs.getString("gifts", "");
        	Logger.logInfo("Gifting -- Parsing Gift history", new Object[0]);
        	// The stored format is id=timestamp pairs joined by &, as saveGiftHistory writes it;
        	// blank pieces are skipped.
        	for(String idTime : gifting.split("\\&"))
        	{
        		if(StringUtils.isBlank(idTime)) { continue; }
        		String[] split = idTime.split("\\=");
        		String id = split[0];
        		long timestamp = Long.parseLong(split[1]);
        		
        		boolean giftReady = false;
        	
        		Date curr = new Date(currentTime);
        		Date old = new Date(timestamp);
        		// An entry is ready on any later calendar day in local time. Sent on day 14 and
        		// now day 15 of the same month passes the first test. Sent on the last day of a
        		// month and now the first of the next passes the second. Sent in December and now
        		// in January passes the third. Same-day entries fail all three and are kept.
        		if(curr.getDate() > old.getDate() && curr.getMonth() >= old.getMonth() && curr.getYear() >= old.getYear()) { giftReady = true; }
        		else if(curr.getMonth() > old.getMonth() && curr.getYear() == old.getYear()) { giftReady = true; }
        		else if(curr.getYear() > old.getYear()) { giftReady = true; }
        		
        		// Only entries still cooling down are kept, so expired ones drop out of the map
        		// and out of the next save.
        		if(!giftReady)
        		{
        			Logger.logInfo(String.format("\t%s: %dms remaining", id, currentTime - timestamp), new Object[0]);
        			this.giftHistory.put(id, timestamp);
        		}
        		else
        		{ Logger.logInfo(String.format("\t%s: READY!!", id), new Object[0]); }
        	}
        }
        
        // Same for gift receivers //
        
        this.receiverHistory = new HashMap<String, Long>();
        // Same format and day test as the gift history, applied to the mode|receiver keys written
        // by finishGift.
        if(prefs.contains("giftReceivers"))
        {
        	String gifting = prefs.getString("giftReceivers", "");
        	Logger.logInfo("Gifting -- Parsing Gift Receiver history", new Object[0]);
        	for(String idTime : gifting.split("\\&"))
        	{
        		if(StringUtils.isBlank(idTime)) { continue; }
        		String[] split = idTime.split("\\=");
        		String id = split[0]; // format: mode|receiver
        		long timestamp  = Long.parseLong(split[1]);
        		boolean giftReady = false;
        	
        		Date curr = new Date(currentTime);
        		Date old = new Date(timestamp);
        		if(curr.getDate() > old.getDate() && curr.getMonth() >= old.getMonth() && curr.getYear() >= old.getYear()) { giftReady = true; }
        		else if(curr.getMonth() > old.getMonth() && curr.getYear() == old.getYear()) { giftReady = true; }
        		else if(curr.getYear() > old.getYear()) { giftReady = true; }
        		
        		if(!giftReady)
        		{
        			Logger.logInfo(String.format("\t%s: %dms remaining", id, currentTime - timestamp), new Object[0]);
        			this.receiverHistory.put(id, timestamp);
        		}
        		else
        		{ Logger.logInfo(String.format("\t%s: READY!!", id), new Object[0]); }
        	}
        }
        
        Logger.logInfo("========================================================", new Object[0]);
        Logger.logInfo(String.format("GIFTING -- # of Gifts: %d", this.giftIds.length), new Object[0]);
        // Old gift views are removed first because this method runs on every resume.
        giftSelectionLayout.removeAllViews();
        for(int i = 0; i < giftIds.length; i++)
        {
        	String id = giftIds[i];
        	Gift gift = giftsById.get(id);
        	Logger.logInfo(String.format("\tGift[%s]: %s", id, gift), new Object[0]);
            View giftLayout = gift.createView(inflator);
            
            // Level is compared as level + 1, the value updateCurrencyLabels shows. For example, a
            // gift with minimum level 5 stays locked while playerData.level is 3, because 3 + 1 =
            // 4 < 5.
            if(playerData.level + 1 < gift.getMinLevel())
        	{ RelativeLayout layout = (RelativeLayout)giftLayout.findViewById(R.id.lockLayout);
        	  layout.setVisibility(View.VISIBLE); }
        	else
        	{
        		// A gift that passes the level gate can still be locked by friend count. In that
        		// case the lock overlay switches to the social icon and shows the number of
        		// friends needed.
        		if(FriendList.getFriendCount() < gift.getFriendsAmount())
        		{
                	ImageView image = (ImageView)giftLayout.findViewById(R.id.imageLock);
                	image.setImageResource(R.drawable.icon_social_lock);
            		TextView text = (TextView)giftLayout.findViewById(R.id.textLevel);
            		text.setText(""+gift.getFriendsAmount());
        			RelativeLayout layout = (RelativeLayout)giftLayout.findViewById(R.id.lockLayout);
            		layout.setVisibility(View.VISIBLE); 
        		}
        		else
        		{ RelativeLayout layout = (RelativeLayout)giftLayout.findViewById(R.id.lockLayout);
        		layout.setVisibility(View.GONE); }
        	}
            
            // Any gift still in giftHistory is greyed with the same multiply filter that
            // finishGift applies right after a send.
            if(giftHistory.containsKey(id))
            {
            	ImageView back = (ImageView)giftLayout.findViewById(R.id.imageGiftBackground);
                back.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); 
        		ImageView giftImage = (ImageView)giftLayout.findViewById(R.id.imageGift);
                giftImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); 
            }
            // onClick and selectGift decode this id scheme: view i gets 10000 + i.
            giftLayout.setId(i + 10000);
            giftLayout.setOnClickListener(this);
            
            RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.addRule(RelativeLayout.ALIGN_LEFT); 
        	layoutParams.setMargins(20, 0, 0, 0);
        	giftSelectionLayout.addView(giftLayout,layoutParams);
        }
        Logger.logInfo("========================================================", new Object[0]);
    }
    
    /**
     * Writes both maps as id=timestamp pairs joined by &, the format loadGiftList parses, to the
     * same preferences file under the keys gifts and giftReceivers.
     */
    private void saveGiftHistory()
    {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("aqua_pets_PREFS", Context.MODE_PRIVATE);
    	
    	// kick marks the first pair so that & goes only between entries; an empty map is saved as
    	// an empty string.
    	boolean kick = true;
    	StringBuilder builder = new StringBuilder();
    	for(String id : this.giftHistory.keySet())
    	{
    		if(kick) kick = false; else { builder.append("&"); }
    		String idTime = String.format("%s=%d", id, giftHistory.get(id));
    		builder.append(idTime);
    	}
    	String gifting = builder.toString();
    	Logger.logInfo(String.format("Saving Gift History: %s", gifting), new Object[0]);

    	// now write same for receivers //
    	
    	kick = true;
    	builder = new StringBuilder();
    	for(String id : this.receiverHistory.keySet())
    	{
    		if(kick) kick = false; else { builder.append("&"); }
    		String idTime = String.format("%s=%d", id, receiverHistory.get(id));
    		builder.append(idTime);
    	}
    	String giftReceivers = builder.toString();
    	Logger.logInfo(String.format("Saving Gift Receiver History: %s", giftReceivers), new Object[0]);

    	
    	// save pairs (id=timestamp) split up by '&'
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("gifts", gifting);
    	editor.putString("giftReceivers", giftReceivers);
    	editor.commit();
    }
    
    // == Gift Execution Methods ==  //
    
    private void selectGift(int id)
    {
        // Gift taps toggle. Tapping the selected gift clears selectedIndex. Tapping another gift
        // first hides the old marker, then runs the checks, and only a gift that passes all of
        // them becomes selected.
        if(id >= 10000 && id <= giftsById.size() + 10000)
        {
            // For example, id 10003 gives index 3, which looks up giftIds[3].
            int index = id - 10000;
            Gift gift = giftsById.get(this.giftIds[index]);
            if(selectedIndex >= 0)
            {
                View prevSelected = findViewById(selectedIndex + 10000);
                ImageView selectedImage = (ImageView)(prevSelected.findViewById(R.id.imageSelected));
                selectedImage.setVisibility(View.GONE);
            }
            if(selectedIndex == index) { selectedIndex = -1; }
            else
            {
            	this.requiredLevel = gift.getMinLevel();
            	this.requiredFriends = gift.getFriendsAmount();
	        	// The checks run in a fixed order, and the first failure shows its dialog: level
	        	// (4), friend count (9), coin or pearl balance (10), then already sent today (3).
	        	if(this.requiredLevel > playerData.level + 1) { showDialogIfActive(4); }
	        	else if(gift.getFriendsAmount() > FriendList.getFriendCount()) { pendingGiftIndex = index; showDialogIfActive(9); }
	        	else if(gift.getCurrencyType().equalsIgnoreCase("coins") && gift.getCurrencyAmount() > playerData.coins)
	        	{ pendingGiftIndex = index; showDialogIfActive(10); }
	        	else if(gift.getCurrencyType().equalsIgnoreCase("pearls") && gift.getCurrencyAmount() > playerData.pearls)
	        	{ pendingGiftIndex = index; showDialogIfActive(10); }
	        	else if(this.giftHistory.containsKey(gift.getId())) { showDialogIfActive(3); }
	        	else
	        	{
	                // Only a gift that passes every check shows its marker and becomes
	                // selectedIndex.
	                ImageView selectedImage = (ImageView)(findViewById(id).findViewById(R.id.imageSelected));
	                selectedImage.setVisibility(View.VISIBLE);
	                selectedIndex = index;
	        	}
            }
        }
    }

    // Send a friend request (email/sms/facebook); the gift follows on success
    private void sendByMessage()
    {
    	// Switch on the tab to check current list and outcome.
    	switch(currentTab)
    	{
    		// Contacts tab. Typed text wins and is treated as an email address with mode 1000.
    		// With nothing typed, the highlighted contact's email is used, falling back to its
    		// phone number with mode 1500.
    		case 1:
    			receiver = textEntry.getText().toString().trim(); // get address typed in entry box
    			giftMode = 1000;
    			
    			if(StringUtils.isBlank(receiver)) // if none, check for contact highlighted in list
    			{
    				Contact contact = contactsAdapter.getSelectedContact();
    				if(contact == null) { showDialogIfActive(6); giftMode = 0; break; }
    				
    				receiver = contact.getEmail();
    				if(StringUtils.isBlank(receiver)) 
    				{ 
    					receiver = contact.getPhone(); 
    					giftMode = 1500;
    				}
    			}
    			// Sending to the player's own linked email shows dialog 8 and resets the receiver
    			// and the mode.
    			if(receiver.equalsIgnoreCase(SessionState2.getEmailLink())) { showDialogIfActive(8); receiver = null; giftMode = 0; break; }
    			
    	        // send friend request, then inviteId is used to send gift after success response
    	        ArrayList<String> recips = new ArrayList<String>();
    	        recips.add(receiver);
    	        // The request type string follows the mode chosen above; the gift is sent later
    	        // from onResponse, once the invite id arrives.
    	        if(giftMode == 1000)
    	        {
    	        	ServerApi.sendFriendRequest((BPApplication)getApplication(),this,"email",recips);
    	        }
    	        else { ServerApi.sendFriendRequest((BPApplication)getApplication(),this,"sms",recips); }
    	        // Inputs are locked only after a request has actually been issued, so the early
    	        // breaks above leave the screen usable.
    	        lockInputs();
    			break;
    		// Social contact path: a friend request with mode 2000 for the selected contact's id.
    		case 2:
    			Contact contact = facebookAdapter.getSelectedContact();
    			if(contact == null) { showDialogIfActive(6); break; }
    			
    			receiver = contact.getId();
    			giftMode = 2000;
    			
    			ArrayList<String> actualRecips = new ArrayList<String>();
	            actualRecips.add(receiver);
    			ServerApi.sendFriendRequest((BPApplication)getApplication(),this,"facebook",actualRecips);
    			lockInputs();
    			break;
			default: break;
    	}
    }
    
    // Send gift to user that is already a friend.
    private void sendToFriend()
    {
    	// The gift comes from selectedIndex. onClick checks for a selection before calling, and
    	// the email and SMS path reaches this method from onResponse while the selection is still
    	// in place.
    	Gift gift = giftsById.get(giftIds[selectedIndex]);

    	switch(currentTab)
    	{
    		case 1: // Email / SMS, after the invite
    			
    			// giftMode was set earlier by sendByMessage and tells email apart from SMS at this
    			// point.
    			if(giftMode == 1000) // FINISH EMAIL send
    				ServerApi.sendGiftWithType((BPApplication)getApplication(), this, gift.getId(), "email", receiver);
    			else // SMS GIFT send
    				ServerApi.sendGift((BPApplication)getApplication(), this, gift.getId());
    			break;
    		// Social path. It checks the receiver's cooldown before setting the mode; the check
    		// only blocks when the selected gift is free.
    		case 2: // Facebook
    			Contact fbContact = facebookAdapter.getSelectedContact();
    			if(fbContact == null) { showDialogIfActive(6); break; }
    			receiver = fbContact.getId();
    			if(!isCooldownOver(String.format("%d|%s", 2000, receiver)))
            	{ showDialogIfActive(7); break; }
    			giftMode = 2000;
    			// for facebook skip the sms/email.
    			ServerApi.sendGiftWithType((BPApplication)getApplication(),this,gift.getId(),"facebook",receiver);
    			lockInputs();
    			break;
    		case 3: // friendslist
    			// Game friends are keyed by username with mode 3000, the same key that finishGift
    			// records and canGiftFriend checks.
    			Friend nameFriend = nicknameAdapter.getSelectedFriend();
    			if(nameFriend == null) { showDialogIfActive(6); break; }
    			receiver = nameFriend.getUsername();
            	if(!isCooldownOver(String.format("%d|%s", 3000, receiver)))
            	{ showDialogIfActive(7); break; }
    			giftMode = 3000;
    			ServerApi.sendGiftWithType((BPApplication)getApplication(),this,gift.getId(),"username",receiver);
    			lockInputs();
    			break;
    		default: break;
    	}
    }

    
    // == Dialogs ==  //
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// Managed dialogs are built once per id. Text that changes between showings (level,
    	// friends, currency, tips, contact icon) is refreshed in onPrepareDialog.
    	CustomDialogBuilder builder = new CustomDialogBuilder(this);
        Dialog result = null;

        switch (id)
        {
        case 1: // network error
            builder.setTitle(resources.getString(R.string.gifting_networkfail_title))
                        .setMessage(resources.getString(R.string.gifting_networkfail_text))
                        .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
                result = builder.create();
            break;
        case 2: // gift sent
            builder.setTitle(resources.getString(R.string.gifting_success_title))
                        .setMessage(resources.getString(R.string.gifting_success_text))
                        .setIcon(resources.getDrawable(R.drawable.icon_level_star));
            // In known-receiver mode OK finishes the activity. The dialog is cached after
            // creation, so this depends on knownReceiver at the time of first creation.
            if(knownReceiver)
            {
            	builder.setPositiveButton(resources.getString(R.string.button_ok), new DialogInterface.OnClickListener()
            	{
            		@Override
            		public void onClick(DialogInterface dialog, int which)
            		{
            			GiftingActivity.this.finish();
            		}
            	});
            }
            result = builder.create();
            break;
        case 3: // gift already sent
            builder.setTitle(resources.getString(R.string.gifting_alreadysent_title))
                        .setIcon(resources.getDrawable(R.drawable.icon_sendgift))
                        .setMessage(resources.getString(R.string.gifting_alreadysent_text));
                result = builder.create();
            break;
        // Receiver-locked dialog, shown whenever isCooldownOver refuses a receiver; with a known
        // receiver its OK also finishes the activity.
        case 7: // receiver locked
        	builder.setTitle(resources.getString(R.string.gifting_userlocked_title))
        				.setMessage(resources.getString(R.string.gifting_userlocked_text))
        				.setIcon(resources.getDrawable(R.drawable.icon_sendgift));
            if(knownReceiver)
            {
            	builder.setPositiveButton(resources.getString(R.string.button_ok), new DialogInterface.OnClickListener()
            	{
            		@Override
            		public void onClick(DialogInterface dialog, int which)
            		{
            			GiftingActivity.this.finish();
            		}
            	});
            }
            result = builder.create();
        	break;
        case 5: // no gift selected
            builder.setTitle(resources.getString(R.string.gifting_nogift_title))
                        .setIcon(resources.getDrawable(R.drawable.icon_checkmark))
                        .setMessage(resources.getString(R.string.gifting_nogift_text));
                result = builder.create();
            break;
        case 6: // no contact selected
        	// The icon shows the selected gift, and the message names what is missing for the
        	// active tab: an address, a social friend or a game friend.
        	int icon = giftsById.get(giftIds[selectedIndex]).getIconResId();
        	
        	builder.setTitle(resources.getString(R.string.gifting_nocontact_title))
                        .setIcon(resources.getDrawable(icon));
        	if(currentTab == 1)
                builder.setMessage(resources.getString(R.string.gifting_noemail));
        	else if(currentTab == 2)
                builder.setMessage(resources.getString(R.string.gifting_nofacebook));
        	else
                builder.setMessage(resources.getString(R.string.gifting_nofriend));
            result = builder.create();
            break;
        case 4: // level too low
            builder.setTitle(resources.getString(R.string.gifting_lowlevel_title))
            			.setIcon(resources.getDrawable(R.drawable.icon_level_star))
            			.setMessage(String.format(resources.getString(R.string.gifting_lowlevel_text), requiredLevel));
                result = builder.create();
            break;
        case 8: // gift to self
            builder.setTitle(resources.getString(R.string.gifting_selfgift_title))
                        .setMessage(resources.getString(R.string.gifting_selfgift_text))
                        .setIcon(resources.getDrawable(R.drawable.icon_social));
                result = builder.create();
            break;
        case 9: // not enough friends
        	builder.setTitle(resources.getString(R.string.gifting_morefriends_title))
        			.setIcon(resources.getDrawable(R.drawable.icon_level_star))
        			.setMessage(String.format(resources.getString(R.string.gifting_morefriends_text), requiredFriends));
        	result = builder.create();
        	break;
        case 10: // not enough currency
        	// Creating this dialog arms the currency-shop redirect that onDialogDismissed carries
        	// out.
        	this.pendingCurrencyShop = true;
        	// The title and text are formatted with the currency type of the gift at
        	// pendingGiftIndex, which selectGift set before asking for this dialog.
        	builder.setTitle(String.format(resources.getString(R.string.rodshop_nocurrency_title),
        				giftsById.get(giftIds[this.pendingGiftIndex]).getCurrencyType()))
        			.setMessage(String.format(resources.getString(R.string.rodshop_nocurrency_text), 
	        				giftsById.get(giftIds[this.pendingGiftIndex]).getCurrencyType()))
        			.setIcon(resources.getDrawable(R.drawable.icon_character_crying));
        	result = builder.create();
        	break;
        case 99: // help tips
        	// Tip content comes from Tips, and the icon name is resolved to a drawable id at
        	// runtime by name.
        	builder.setTitle(Tips.getTitle())
            		.setMessage(Tips.getText())
            		.setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(),"drawable",getPackageName())))
                    .setCancelable(true)
            		.setPositiveButton(this.resources.getString(R.string.button_next), 
            			new DialogInterface.OnClickListener() 
            		{
            		     @Override
            		     public void onClick(DialogInterface dialog, int id) 
            		     {
            		    	 // Next and Previous move the tip pointer, set helpPending and
            		    	 // dismiss. onDialogDismissed then reopens dialog 99, and
            		    	 // onPrepareDialog loads the new tip into it.
            		    	 Tips.nextTip();
            		    	 helpPending = true;
            		    	 dialog.dismiss();
                             soundManager.playSound(5);
           		     	 }
            		})
            		.setNegativeButton(this.resources.getString(R.string.button_previous), 
    					new DialogInterface.OnClickListener() 
            		{
            		     @Override
            		     public void onClick(DialogInterface dialog, int id) 
            		     {
           		    	 Tips.previousTip();
           		    	 helpPending = true;
           		    	 dialog.dismiss();
                         soundManager.playSound(6);
           		     }
            		});
			result = builder.create();
			break;
        default: break;
        }
    	// Every dialog is cancelable and reports both cancel and dismiss to this activity, which
    	// is what drives onDialogDismissed.
    	if(result != null)
    	{
            ((CustomDialog)result).setCancelable(true);
            ((CustomDialog)result).setCanceledOnTouchOutside(true);
            ((CustomDialog)result).setOnDismissListener(this);
            ((CustomDialog)result).setOnCancelListener(this);
    	}
        // Ids without a case return null.
        return result;
    } // OnCreateDialog

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    	// Runs before each showing of a cached dialog and refreshes the fields that depend on the
    	// current state.
    	CustomDialog cdlg = (CustomDialog)dialog;
    	int icon = 0;
        switch(id)
        {
        case 4: // level too low
        	cdlg.setDetailText(String.format(resources.getString(R.string.gifting_lowlevel_text), requiredLevel));
        	break;
        case 6: // no contact selected
        	icon = giftsById.get(giftIds[selectedIndex]).getIconResId();
        	cdlg.setBackgroundImage(resources.getDrawable(icon));
        	if(currentTab == 1)
        		cdlg.setDetailText(resources.getString(R.string.gifting_noemail));
        	else if(currentTab == 2)
        		cdlg.setDetailText(resources.getString(R.string.gifting_nofacebook));
        	else
        		cdlg.setDetailText(resources.getString(R.string.gifting_nofriend));
        	break;
        case 9: // not enough friends
        	cdlg.setDetailText(String.format(resources.getString(R.string.gifting_morefriends_text), requiredFriends));
        	break;
        case 10: // not enough currency
        	// Arms the shop redirect again for repeat showings, since onCreateDialog only runs the
        	// first time.
        	this.pendingCurrencyShop = true;
            cdlg.setTitleText(String.format(resources.getString(R.string.rodshop_nocurrency_title),giftsById.get(giftIds[this.pendingGiftIndex]).getCurrencyType()));
            cdlg.setDetailText(String.format(resources.getString(R.string.rodshop_nocurrency_text),giftsById.get(giftIds[this.pendingGiftIndex]).getCurrencyType()));
            cdlg.setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
            break;
        case 99: // help tips
        	Logger.logInfo(Tips.getTitle(), new Object[0]);
        	cdlg.setTitleText(Tips.getTitle());
            cdlg.setDetailText(Tips.getText());
            cdlg.setBackgroundImage(resources.getDrawable(resources.getIdentifier(Tips.getIcon(),"drawable",getPackageName())));
            break;
		default: break;
        }
    	if(cdlg != null)
    	{
            cdlg.setCancelable(true);
            cdlg.setCanceledOnTouchOutside(true);
            cdlg.setOnDismissListener(this);
            cdlg.setOnCancelListener(this);
    	}
    }

    // netTask finishing and other handlers
    public void onLoadComplete()
    {
        // Hides the loading spinner only while the social tab is showing; busy and loaded are
        // reset either way.
        if(currentTab == 2) { loadingBar.setVisibility(View.INVISIBLE); }
    	busy = false;
        loaded = true;
    }
    
    // returns T if gift can be re-sent to the contact
    public boolean canGiftContact(Contact contact)
    {
    	// A null contact counts as not giftable.
    	if(contact == null) { return false; }
    	
    	String key = "";
        // The key choice follows the send paths: the social id with 2000, otherwise the email with
        // 1000, otherwise the phone with 1500.
        if(contact.isFacebook()) { key = String.format("%d|%s", 2000, contact.getId()); }
        else if(!StringUtils.isBlank(contact.getEmail())) { key = String.format("%d|%s", 1000, contact.getEmail()); }
        else if(!StringUtils.isBlank(contact.getPhone())) { key = String.format("%d|%s", 1500, contact.getPhone()); }

        return isCooldownOver(key);
    }
    
    public boolean canGiftFriend(Friend friend)
    {
    	// A null friend is never giftable; otherwise the key is the username with mode 3000.
    	if(friend != null) { return isCooldownOver(String.format("%d|%s", 3000, friend.getUsername())); }
    	return false;
    }
    
    // Determine if a particular user can be sent the selected gift.
    // ** Depends on the time the gift was last sent to that receiver.
    private boolean isCooldownOver(String key)
    {
    	// A receiver is blocked only if it has a history entry and the selected gift is free; paid
    	// gifts, or no selection at all, always pass.
    	boolean giftActive = (receiverHistory.containsKey(key) && isSelectedGiftOnce());
    	
        if(giftActive)
        {
        	// Same later-calendar-day test as in loadGiftList, measured against currentTime. A
        	// send recorded earlier on the same day still blocks, and one from any earlier day
        	// does not.
        	Date curr = new Date(currentTime);
        	Date old = new Date(receiverHistory.get(key));
        	// been marked in time-period and not yet @ next interval.
        	if(curr.getDate() > old.getDate() && curr.getMonth() >= old.getMonth() && curr.getYear() >= old.getYear()) { giftActive = false; }
        	else if(curr.getMonth() > old.getMonth() && curr.getYear() == old.getYear()) { giftActive = false; }
        	else if(curr.getYear() > old.getYear()) { giftActive = false; }
        }
        
        return (!giftActive);
    }

    // true if selected gift is usable and one-time-only.
    public boolean isSelectedGiftOnce()
    {
    	// finishGift records only free gifts, so only they are subject to cooldowns; the lookup
    	// happens only when selectedIndex is non-negative.
    	return (selectedIndex >= 0 && giftsById.get(giftIds[selectedIndex]).isFreeGift());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) 
    {
        TextView cointext = (TextView)this.findViewById(R.id.cointext);
        TextView pearltext = (TextView)this.findViewById(R.id.pearltext);
    	
        // Coin chain: when the fade-out ends, the signed change (for example -50) is shown and the
        // pulse starts; when the pulse ends, the new balance is shown and fades in. Pearls follow
        // the same steps with their own animations.
        if(animation.equals(coinsFadeOut))
    	{
        	// swap values and reset pulse
    		cointext.clearAnimation();
    		coinsPulse.reset();
	        // Positive values get an explicit plus sign; negative ones already carry their minus.
	        cointext.setText((coinChange > 0 ? "+" : "")+coinChange);
    		cointext.startAnimation(coinsPulse);
    	}
    	if(animation.equals(pearlsFadeOut))
    	{
    		// swap values and reset pulse
    		pearltext.clearAnimation();
    		pearlsPulse.reset();
	        pearltext.setText((pearlChange > 0 ? "+" : "")+pearlChange);
    		pearltext.startAnimation(pearlsPulse);
    	}
    	if(animation.equals(coinsPulse))
    	{
    		cointext.clearAnimation();
    		coinsFadeIn.reset();
    		// chargeGift lowered playerData.coins before the chain started, so this shows the
    		// balance after the charge.
    		cointext.setText(""+playerData.coins);
    		cointext.startAnimation(coinsFadeIn);
    	}
    	if(animation.equals(pearlsPulse))
    	{
    		pearltext.clearAnimation();
    		pearlsFadeIn.reset();
    		pearltext.setText(""+playerData.pearls);
    		pearltext.startAnimation(pearlsFadeIn);
    	}
    }

    private void updateCurrencyLabels()
    {
        // Reads the balances and the level straight from playerData. It runs on create and after
        // every dialog closes, so it picks up any change made meanwhile.
        TextView instances = (TextView)findViewById(R.id.pearltext);
        instances.setTypeface(BPApplication.getWonkersFont());
        instances.setText(""+playerData.pearls);

        instances = (TextView)findViewById(R.id.cointext);
        instances.setTypeface(BPApplication.getWonkersFont());
        instances.setText(""+playerData.coins);
        
        instances = (TextView)findViewById(R.id.leveltext);
        instances.setTypeface(BPApplication.getWonkersFont());
        // The level shown is the stored value plus one.
        instances.setText(""+(playerData.level + 1));
    }
    
    private void animateCoinChange(int change)
    {
    	TextView cointext = (TextView)this.findViewById(R.id.cointext);
    	// The change is stored for onAnimationEnd to show after the fade-out; resetting and
    	// clearing first restarts the chain if one is already running.
    	coinChange = change;
    	coinsFadeOut.reset();
    	cointext.clearAnimation();
		cointext.startAnimation(coinsFadeOut);
    }

    private void animatePearlChange(int change)
    {
    	TextView pearltext = (TextView)this.findViewById(R.id.pearltext);
    	pearlChange = change;
    	pearlsFadeOut.reset();
    	pearltext.clearAnimation();
    	pearltext.startAnimation(pearlsFadeOut);
    }
    
    // Remove player currency
    private void chargeGift(Gift gift)
    {
    	// Zero or negative amounts charge nothing and are not tracked. A currency type other than
    	// coins or pearls still records the purchase event but changes no balance.
    	int change = gift.getCurrencyAmount();
    	if(change > 0)
    	{
    		if(gift.getCurrencyType().equalsIgnoreCase("coins"))
    		{ playerData.coins -= change; animateCoinChange(-change); }
    		else if(gift.getCurrencyType().equalsIgnoreCase("pearls"))
    		{ playerData.pearls -= change; animatePearlChange(-change); }

    		EventTracker.trackPurchase("Gift Purchase", gift.getId(), gift.getCurrencyType(), gift.getCurrencyAmount());
    	}
    }
    
    // create animations //
    
    private void createAnimations()
    {
        // Every step lasts 700 ms and keeps its end state through fillAfter, so a faded-out label
        // stays hidden until the next step starts.
        coinsFadeIn = new AlphaAnimation(0.0f, 1.0f);
        coinsFadeIn.setDuration(700);
        coinsFadeIn.setFillAfter(true);
        coinsFadeOut = new AlphaAnimation(1.0f, 0.0f);
        coinsFadeOut.setDuration(700);
        coinsFadeOut.setFillAfter(true);
        
        pearlsFadeIn = new AlphaAnimation(0.0f, 1.0f);
        pearlsFadeIn.setDuration(700);
        pearlsFadeIn.setFillAfter(true);
        pearlsFadeOut = new AlphaAnimation(1.0f, 0.0f);
        pearlsFadeOut.setDuration(700);
        pearlsFadeOut.setFillAfter(true);

        coinsPulse = new AlphaAnimation(0.0f, 1.0f);
        coinsPulse.setDuration(700);
        coinsPulse.setFillAfter(true);
        // REVERSE with one repeat makes the pulse fade in and then back out, 1400 ms in total,
        // before onAnimationEnd fires.
        coinsPulse.setRepeatMode(Animation.REVERSE);
        coinsPulse.setRepeatCount(1);
        pearlsPulse = new AlphaAnimation(0.0f, 1.0f);
        pearlsPulse.setDuration(700);
        pearlsPulse.setFillAfter(true);
        pearlsPulse.setRepeatMode(Animation.REVERSE);
        pearlsPulse.setRepeatCount(1);

        // Registering this activity on every animation is what lets onAnimationEnd advance the
        // chain.
        coinsFadeIn.setAnimationListener(this);
        coinsFadeOut.setAnimationListener(this);
        pearlsFadeIn.setAnimationListener(this);
        pearlsFadeOut.setAnimationListener(this);
        coinsPulse.setAnimationListener(this);
        pearlsPulse.setAnimationListener(this);
    }
    
    
	// == Facebook Methods == //
	

    private void initFacebookSession()
    {
        // Created in onCreate before selectTab(1), and needed by the social tab, which asks it
        // whether the user is logged in.
        giftingTask = new GiftingTask(this);
    }
    
	// 	== Post-Gifting behavior (dialog handling) ==  //
	@Override public void onCancel(DialogInterface dialog) { this.onDialogDismissed(); }
	@Override public void onDismiss(DialogInterface dialog) { this.onDialogDismissed(); }
    /**
     * Runs on every dialog close. A pending tip takes priority over the currency-shop redirect;
     * after that a known receiver is rechecked and the labels are refreshed.
     */
    private void onDialogDismissed()
    {
    	// Show unfinished tips if needed.
        if(this.helpPending) { showDialogIfActive(99); this.helpPending = false; }
        // Forward user to currency shop if "insufficient funds" caused the dialog dismiss.
        else if (this.pendingCurrencyShop)
        { 
        	this.pendingCurrencyShop = false;
        	// FLAG_ACTIVITY_NO_ANIMATION opens the shop without a transition.
        	Intent shopIntent = new Intent(getApplicationContext(),CurrencyShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(shopIntent);
        }
        
        // If "single receiver" mode, make sure they could still receive it.
        if(knownReceiver && !StringUtils.isBlank(receiver))
        {
        	Logger.logInfo("*****************************", new Object[0]);
        	Logger.logInfo("Arrived here!!!!  !!!!!! !!!!", new Object[0]);
        	Logger.logInfo("*****************************", new Object[0]);
        	// Shows the receiver-locked dialog again while the known receiver is still cooling
        	// down for the selected free gift.
        	if(!isCooldownOver(String.format("%d|%s", 3000, receiver)))
			{ showDialogIfActive(7); }
        }

        // Refreshes the balances in case the closed dialog followed a charge.
        updateCurrencyLabels();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every result is forwarded to giftingTask, whatever its requestCode.
	    giftingTask.handleActivityResult(requestCode, resultCode, data);
	}

    // == Initializers == //
    
    private void initResources() 
    {
    	// Loads every game dictionary once per application, guarded by the dictionariesLoaded flag
    	// that is set at the end. The gift dictionary is loaded last and is also given the
    	// application.
    	if(!((BPApplication)getApplication()).dictionariesLoaded)
    	{
	    	// load the dictionaries!!
	    	((BPApplication)getApplication()).getAchievementDictionary().loadFromResources(this.getResources());
	    	((BPApplication)getApplication()).getFishDictionary().loadFishes(this.getResources());
	    	((BPApplication)getApplication()).getRodDictionary().loadRods(this.getResources());
	    	((BPApplication)getApplication()).getBaitDictionary().loadFromResources(this.getResources());
	    	((BPApplication)getApplication()).getLootTableDictionary().initLootRods(this.getResources());
	    	((BPApplication)getApplication()).getTankDictionary().loadTanks(this.getResources());
	    	((BPApplication)getApplication()).getTipDictionary().loadTips(this.getResources());
	    	((BPApplication)getApplication()).getFoodDictionary().loadFoods(this.getResources());
	    	
	    	// gift dictionary loads last
	    	((BPApplication)getApplication()).getGiftDictionary().load(
	    			(BPApplication)this.getApplication(),this.getResources());
	    	
	    	// set flag
	    	((BPApplication)getApplication()).dictionariesLoaded = true;
    	}
    	
    	// Fish metadata is set up from the fish dictionary only when playerData reports none
    	// present, and this step needs the dictionaries loaded above.
    	if(!playerData.fishOfTypePresent())
    	{ playerData.initializeFishMetaData(((BPApplication)getApplication()).getFishDictionary()); }
    }
} // Class
