/*
 * Builds one row of the friends list in code: a left avatar stack (blue square with the friend's
 * fish icon on top), the name with level, friend count and last-tank-update lines stacked beside
 * it, and visit, message and mute icons chained in from the right edge. The constructor creates
 * and positions every view once. updateFriend later rewrites their text, icons and visibility for
 * another Friend, so an existing row can show new data, and setMuted swaps only the mute drawable.
 * Whether a row is the signed-in player's own is decided each time by a case-insensitive compare
 * of the friend's username with SessionState2.getUsernameRaw(). The own row gets a formatted name,
 * the local friend count and hidden action icons.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Friend;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

/** 
 * layout class for a friend of the player 
 */
public class FriendWidget extends RelativeLayout {
	
	/**
	 * Holds both avatarImage and fishImage. Its id, 1000 plus the row position, is the anchor that
	 * the name, level and update texts use in their RIGHT_OF rules.
	 */
	private RelativeLayout avatarLayout;
	private TextView nameText;
	private TextView levelText;
	private TextView friendsCountText;
	private TextView updateText;
	private ImageView avatarImage;
	private ImageView fishImage;
	private ImageView visitIcon;
	private ImageView messageIcon;
	private ImageView muteIcon;
	
	/**
	 * The Friend currently shown; updateFriend replaces it as its last step.
	 */
	public Friend friend;
	/**
	 * Static, so it is shared by every FriendWidget and holds the player passed to the most
	 * recently constructed row.
	 */
	public static PlayerData currentPlayer;
	
	public FriendWidget (Context context, Friend friend, PlayerData player, int position){
	    
	    super(context);
	    currentPlayer = player;
	    this.friend = friend;
	    Resources res = context.getResources();
	    // Any exception while building stops construction here and is only logged. The views
	    // created after the failing step stay null, while updateFriend and the getters rely on all
	    // of them existing.
	    try {
	        
	    	/**LEFT SIDE ICONS START HERE**/
	    	
	    	avatarLayout = new RelativeLayout(context);
	    	// Relative-layout rules look ids up among the direct children of this row, so this id
	    	// has to differ from the fixed ids given to the other children (3001, 4001, 5000,
	    	// 5001, 6001, 7000, 8000).
	    	avatarLayout.setId(1000+position);
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params.addRule(RelativeLayout.ALIGN_LEFT);
	    	params.addRule(RelativeLayout.CENTER_VERTICAL);
	    	//blue shop square icon
	    	avatarImage = new ImageView(context);
	    	avatarImage.setImageResource(R.drawable.icon_blue_shop_square);
	    	avatarImage.setId(1001);
	    	avatarImage.setSoundEffectsEnabled(false);
	    	avatarLayout.addView(avatarImage, params);
	    	
	    	avatarLayout.setSoundEffectsEnabled(false);
	    	
	    	RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params4.addRule(RelativeLayout.CENTER_VERTICAL);
	    	
	    	fishImage = new ImageView(context);
	    	fishImage.setSoundEffectsEnabled(false);
	    	// getIdentifier finds the drawable by the name from friend.getIcon() and returns 0
	    	// when no drawable has that name. The 0 case falls back to the silhouette drawable, so
	    	// an unknown icon name still shows an image.
	    	int resource = res.getIdentifier(friend.getIcon(), "drawable", context.getPackageName());
	    	if (resource==0)
	    	    resource = res.getIdentifier("fish_icon_silhouette", "drawable", context.getPackageName());
	    	fishImage.setImageResource(resource);
	    	avatarLayout.addView(fishImage, params4);
	    	
	    	RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params6.addRule(RelativeLayout.ALIGN_LEFT);
	    	params6.addRule(RelativeLayout.CENTER_VERTICAL);
	    	addView(avatarLayout, params6);
	    	/**LEFT SIDE ICONS END HERE**/
	    	
	    	/**ACCOUNT NAME BEGINS HERE**/
	    	RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params7.addRule(RelativeLayout.ALIGN_TOP);
	    	params7.addRule(RelativeLayout.RIGHT_OF, avatarLayout.getId());
	    	
	    	nameText = new TextView(context);
	    	nameText.setTypeface(BPApplication.getWonkersFont());
	    	nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_itemName_font_size));
	    	nameText.setTextColor(Color.WHITE);
	    	// For the player's own row the username is passed as the argument of the
	    	// friend_widget_self format string; every other row shows the plain username.
	    	if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw())){
			    nameText.setText(String.format(res.getString(R.string.friend_widget_self), friend.getUsername()));
			}
			else{
			    nameText.setText(friend.getUsername());
			}
	    	
	    	nameText.setId(3001);
            nameText.setPadding(10, 0, 0, 0);
	    	addView(nameText, params7);
	    	/**ACCOUNT NAME ENDS HERE**/
	    	
	    	
	    	/**RIGHT SIDE ICONS START HERE**/
	    	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params3.addRule(RelativeLayout.CENTER_VERTICAL);
	    	// The three action icons form a right-to-left chain: visit is pinned to the parent's
	    	// right edge, message sits left of visit's id 5000, and mute sits left of message's id
	    	// 8000.
	    	params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	
	    	visitIcon = new ImageView(context);
	    	visitIcon.setSoundEffectsEnabled(false);
        	visitIcon.setImageResource(res.getIdentifier("icon_socialize_visit", "drawable", context.getPackageName()));
        	visitIcon.setId(5000);
        	visitIcon.setPadding(8, 0, 0, 0);
        	// INVISIBLE rather than GONE keeps the icon's space in the layout, so the message and
        	// mute icons anchored to it stay in the same place on the player's own row.
        	if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
        	    visitIcon.setVisibility(View.INVISIBLE);
        	else
        	    visitIcon.setVisibility(View.VISIBLE);
	    	addView(visitIcon, params3);
	    	
	    	RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params5.addRule(RelativeLayout.CENTER_VERTICAL);
	    	params5.addRule(RelativeLayout.LEFT_OF, visitIcon.getId());
	    	
	    	messageIcon = new ImageView(context);
	    	messageIcon.setSoundEffectsEnabled(false);
	    	messageIcon.setImageResource(res.getIdentifier("icon_socialize_message", "drawable", context.getPackageName()));
	    	messageIcon.setId(8000);
	    	messageIcon.setPadding(8, 0, 0, 0);
	    	if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
	    	    messageIcon.setVisibility(View.INVISIBLE);
	    	else
	    	    messageIcon.setVisibility(View.VISIBLE);
	    	addView(messageIcon, params5);
	    	
	    	RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params12.addRule(RelativeLayout.CENTER_VERTICAL);
	    	params12.addRule(RelativeLayout.LEFT_OF, messageIcon.getId());
	    	
	    	muteIcon = new ImageView(context);
	    	muteIcon.setSoundEffectsEnabled(false);
	    	// Muted friends get the mute drawable, others the unmute drawable. setMuted repeats
	    	// this choice without reading the Friend.
	    	if (friend.isMuted())
	    	    muteIcon.setImageResource(res.getIdentifier("icon_socialize_mute", "drawable", context.getPackageName()));
	    	else
	    	    muteIcon.setImageResource(res.getIdentifier("icon_socialize_unmute", "drawable", context.getPackageName()));
	    	muteIcon.setId(7000);
	    	if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
	    	    muteIcon.setVisibility(View.INVISIBLE);
	    	else
	    	    muteIcon.setVisibility(View.VISIBLE);
	    	addView(muteIcon, params12);
	    	/**RIGHT SIDE ICONS ENDS HERE**/
	    	
	    	/**OVERVIEW STATS STARTS HERE**/
	    	RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	// Second text line, below the name and right of the avatar. The friend count then sits
	    	// right of the level text on that same line.
	    	params8.addRule(RelativeLayout.BELOW, nameText.getId());
	    	params8.addRule(RelativeLayout.RIGHT_OF, avatarLayout.getId());
	    	
	    	levelText = new TextView(context);
	    	levelText.setTypeface(BPApplication.getWonkersFont());
	    	levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.friend_widget_font_size));
	    	levelText.setTextColor(Color.WHITE);
        	levelText.setText(String.format(res.getString(R.string.friend_widget_level), friend.getLevel()));
	    	levelText.setId(4001);
	    	levelText.setPadding(10, 0, 0, 0);
	    	addView(levelText, params8);
	    	
	    	RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	params9.addRule(RelativeLayout.BELOW, nameText.getId());
	    	params9.addRule(RelativeLayout.RIGHT_OF, levelText.getId());
	    	
	    	friendsCountText = new TextView(context);
	    	friendsCountText.setTypeface(BPApplication.getWonkersFont());
	    	friendsCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.friend_widget_font_size));
	    	friendsCountText.setTextColor(Color.WHITE);
	    	String friendCount;
            // For the own row the count comes from FriendList.getFriendCount(), converted with
            // String.valueOf, instead of the String that the Friend object carries.
            if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
                friendCount = String.valueOf(FriendList.getFriendCount());
            else
                friendCount = friend.getFriendsCount();
        	friendsCountText.setText(String.format(res.getString(R.string.friend_widget_friends_count), friendCount));
	    	friendsCountText.setId(5001);
	    	friendsCountText.setPadding(10, 0, 0, 0);
	    	addView(friendsCountText, params9);
	    	
	    	RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	// Third line, below the level text and right of the avatar. It is drawn in black with
	    	// its own font-size dimension.
	    	params10.addRule(RelativeLayout.BELOW, levelText.getId());
	    	params10.addRule(RelativeLayout.RIGHT_OF, avatarLayout.getId());
	    	
	    	updateText = new TextView(context);
	    	updateText.setTypeface(BPApplication.getWonkersFont());
	    	updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.friend_widget_update_font_size));
	    	updateText.setTextColor(Color.BLACK);
	    	// The relative time from formatLastUpdate is inserted into the tankUpdate format
	    	// string.
	    	updateText.setText(String.format(res.getString(R.string.tankUpdate), formatLastUpdate(context, friend)));
	    	updateText.setId(6001);
	    	updateText.setPadding(10, 0, 0, 0);
	    	addView(updateText, params10);
	    	/**OVERVIEW STATS ENDS HERE**/
	    	
	    	
	    	
	    }
	    catch(Exception e){
	        Logger.logDebugException(e);
	        Logger.logInfo("FAILED TO CREATE ROD WIDGET");
	    }

	    
	}
	
	/**
	 * Refreshes this row with the data of the given friend
	 */
    public void updateFriend(Friend friend, Context context) {
	    // Applies the same text, icon and visibility rules as the constructor to the existing
	    // views. It must only run on a row whose constructor finished, because every view field
	    // here is used without a null check.
	    Resources res = context.getResources();
	    levelText.setText(String.format(res.getString(R.string.friend_widget_level), friend.getLevel()));
	    String friendCount;
        if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
            friendCount = String.valueOf(FriendList.getFriendCount());
        else
            friendCount = friend.getFriendsCount();
	    friendsCountText.setText(String.format(res.getString(R.string.friend_widget_friends_count), friendCount));
	    updateText.setText(String.format(res.getString(R.string.tankUpdate), formatLastUpdate(context, friend)));
	    if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw())){
            nameText.setText(String.format(res.getString(R.string.friend_widget_self), friend.getUsername()));
        }
        else{
            nameText.setText(friend.getUsername());
        }
	    nameText.setTextColor(Color.WHITE);
	    
	    int resource = res.getIdentifier(friend.getIcon(), "drawable", context.getPackageName());
        if (resource==0)
            resource = res.getIdentifier("fish_icon_silhouette", "drawable", context.getPackageName());
        
	    fishImage.setImageResource(resource);
	    
	    if (friend.isMuted())
            muteIcon.setImageResource(res.getIdentifier("icon_socialize_mute", "drawable", context.getPackageName()));
        else
            muteIcon.setImageResource(res.getIdentifier("icon_socialize_unmute", "drawable", context.getPackageName()));
        // Setting the same fixed ids again keeps the LEFT_OF chain of the right-side icons
        // pointing at the same siblings.
        muteIcon.setId(7000);
        if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
            muteIcon.setVisibility(View.INVISIBLE);
        else
            muteIcon.setVisibility(View.VISIBLE);
        
	    visitIcon.setImageResource(res.getIdentifier("icon_socialize_visit", "drawable", context.getPackageName()));
        visitIcon.setId(5000);
        if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
            visitIcon.setVisibility(View.INVISIBLE);
        else
            visitIcon.setVisibility(View.VISIBLE);
        
        
        messageIcon.setImageResource(res.getIdentifier("icon_socialize_message", "drawable", context.getPackageName()));
        messageIcon.setId(8000);
        if (friend.getUsername().equalsIgnoreCase(SessionState2.getUsernameRaw()))
            messageIcon.setVisibility(View.INVISIBLE);
        else
            messageIcon.setVisibility(View.VISIBLE);
	    
	    // Stored last, so the field still holds the previous friend if any step above throws.
	    this.friend = friend;
	}
	
	/**
	 * @return the visitIcon
	 */
	public ImageView getVisitIcon() {
		// Returns the view held by this row itself; it is null if construction stopped before the
		// icon was created.
		return visitIcon;
	}
	
	/**
	 * @return the messageIcon
	 */
	public ImageView getMessageIcon() {
		return messageIcon;
	}
	
	/**
	 * @return the muteIcon
	 */
	public ImageView getMuteIcon() {
		return muteIcon;
	}

    /**
     * Converts time of tank update into human-friendly language
     * @return Relative time update string
     */
    private String formatLastUpdate(Context context, Friend friend) {
        String relativeUpdateFriendly;
        
        Resources res = context.getResources();
        // The age is System.currentTimeMillis() minus the friend's tank-change time, so both
        // values must come from the same millisecond clock.
        Long updateMillis = friend.getTankChangedAt();
        Long difference = System.currentTimeMillis() - updateMillis;

        // Strict greater-than: exactly 24 hours (86,400,000 ms) falls through to the hours branch
        // and reads as 24 hours, while 25 hours reads as 1 day.
        if (difference > 24L * 60L * 60L * 1000L) {
            // Integer division truncates, so 3 days and 20 hours (331,200,000 ms) gives daysAgo 3.
            int daysAgo = (int) (difference / (24L * 60L * 60L * 1000L));
            // Ages of 1 to 5 whole days show the day count; 6 days and more use the generic
            // tankUpdateWhile text.
            if (daysAgo < 6) {
                relativeUpdateFriendly = String.format(res.getString(R.string.tankUpdateDay, daysAgo));
            } else {
                relativeUpdateFriendly = String.format(res.getString(R.string.tankUpdateWhile));
            }
        } else if (difference > 60L * 60L * 1000L) {
            // Example: 90 minutes is 5,400,000 ms, and 5,400,000 / 3,600,000 truncates to 1 hour.
            int hoursAgo = (int) (difference / (60L * 60L * 1000L));
            relativeUpdateFriendly = String.format(res.getString(R.string.tankUpdateHour, hoursAgo));
        } else {
            // Anything up to an hour is counted in whole minutes, so under 60,000 ms shows 0
            // minutes. A change time later than the device clock gives a negative difference,
            // which also lands here with a negative count.
            int minsAgo = (int) (difference / (60L * 1000L));
            relativeUpdateFriendly = String.format(res.getString(R.string.tankUpdateMinute, minsAgo));
        }

        return relativeUpdateFriendly;
    }

    /**
     * Shows the mute or unmute icon
     */
    public void setMuted(Context context, boolean muted) {
        // Only the drawable changes; this.friend and its muted flag are left as they are, so a
        // later updateFriend redraws the icon from friend.isMuted().
        Resources res = context.getResources();
        if (muted)
            muteIcon.setImageResource(res.getIdentifier("icon_socialize_mute", "drawable", context.getPackageName()));
        else
            muteIcon.setImageResource(res.getIdentifier("icon_socialize_unmute", "drawable", context.getPackageName()));
        
    }

}
