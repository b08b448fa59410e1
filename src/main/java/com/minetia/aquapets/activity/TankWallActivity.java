/*
 * Shows one player's tank comment wall and lets the owner or a friend post to it. onCreate and
 * applyIntent read the "isSelf", "isFriend" and "owner" extras, start a wall request through
 * ServerApi and hide the input and post button for other visitors. Server replies come back to the
 * two onResponse overloads, which hide the loading overlay and then rebuild the comment list, open
 * a tank, or show an error dialog. Dialogs use the activity's managed-dialog calls: onCreateDialog
 * builds one per id, onPrepareDialog refreshes its text before each showing, and every close goes
 * through onDialogClosed. The static helpPending and pendingMute flags carry state from a dialog
 * button to the close handler or to a later server reply.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.ChatMessage;
import com.minetia.aquapets.game.CommentStore;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.utilities.StringUtils;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, dialog and ResponseListener interfaces itself, so `this` is handed to
 * views, dialogs and every ServerApi call, and all replies return to onResponse here.
 */
public class TankWallActivity extends ListActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResponseListener {
	
	/**
	 * Internal Variables
	 */
	private static Resources resources;
	/**
	 * Static, so shared by every instance of this activity; both are reset from extras on each
	 * create or new intent, and isFriend is only read when isSelf is false, so at most one of them
	 * is true.
	 */
	private static boolean isSelf, isFriend;
	/**
	 * Wall owner taken from the "owner" extra; used both to load the wall and as the target of
	 * posted comments. Being static, it keeps the previous value when an intent has no "owner".
	 */
	private static String ownerId;
	private MusicPlayer music;
	private PlayerData playerData;
	private ListView wallList;
	private EditText commentInput;
	/**
	 * True from the Yes button of the mute dialog (id 4) until the removed-comments reply; it
	 * picks whether that reply drops every comment of pendingMuteName or just selectedComment.
	 */
	static boolean pendingMute = false;
	static String pendingMuteName;
	/**
	 * Set by the help dialog's Next and Previous buttons; onDialogClosed reopens dialog 99 once
	 * and clears it, which pages through the tips.
	 */
	static boolean helpPending = false;

	/**
	 * Replaced by an empty store on every create or new intent; reloadComments copies from it.
	 */
	CommentStore comments;
	/**
	 * Overlay made visible whenever a request is sent and hidden first thing in both onResponse
	 * overloads.
	 */
	RelativeLayout loadingLayout;
	
	/**
	 * Built when Post is pressed and added to the store only after the server confirms the post.
	 */
	private ChatMessage newComment;
	/**
	 * The comment that dialogs 1 to 4 and the tank, mute and removal replies act on; it must be
	 * set before any of those dialogs is shown or those replies arrive.
	 */
	ChatMessage selectedComment;
	/**
	 * Sorted snapshot rebuilt by reloadComments.
	 */
	ArrayList<ChatMessage> commentList;
	
	/**
	 * Recreated by reloadComments; callers then attach it with setListAdapter.
	 */
	private TankWallAdapter adapter;
		
	/** Set when the user closes a dialog with one of its buttons **/
	public boolean dismissedByUser = false;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tankwall);
                
        // Resources
		resources = getApplicationContext().getResources();		
    	
		// Player Data
		playerData = BPApplication.getPlayerData();

        // Apply Fonts to TextViews
        ((TextView) findViewById(R.id.cointext)).setTypeface(BPApplication.getWonkersFont());
        ((TextView) findViewById(R.id.pearltext)).setTypeface(BPApplication.getWonkersFont());
        ((TextView) findViewById(R.id.leveltext)).setTypeface(BPApplication.getWonkersFont());

        /** Add Listeners **/
        ((ImageView)findViewById(R.id.tankWallBack)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.helpButton)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.currencyBar)).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingMessages);
        
        // Process initial Intent information
        Intent startIntent = getIntent();
        // Defaults to a visitor view when the extra is missing.
        isSelf = false;
        if (startIntent.hasExtra("isSelf")) {
    		isSelf = startIntent.getBooleanExtra("isSelf", false);
    	}
        isFriend = false;
        if (!isSelf) {
	        if (startIntent.hasExtra("isFriend")) {
	    		isFriend = startIntent.getBooleanExtra("isFriend", false);
	    	}
        } else {
        	// Visiting your own wall records the visit time in playerData, which onPause saves.
        	playerData.lastWallVisitedTime = System.currentTimeMillis();
        }
        
    	// Without an "owner" extra no request is sent, the overlay stays hidden and the list stays
    	// empty.
    	comments = new CommentStore();
    	if (startIntent.hasExtra("owner")) {
    		ownerId = startIntent.getStringExtra("owner");
    		ServerApi.getWall((BPApplication) getApplication(), this, ownerId);
            loadingLayout.setVisibility(View.VISIBLE);
    	}
    	    	
		// EditText view for typing new comments
		commentInput = (EditText) findViewById(R.id.commentBox);
		// Top-left gravity keeps typed text at the top of a tall box.
		commentInput.setGravity(Gravity.TOP | Gravity.LEFT);
		// Consumes only the key-down of Enter, so no newline is inserted; every other key returns
		// false and types normally.
		commentInput.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        	if (keyCode == KeyEvent.KEYCODE_ENTER) {
		        		return true;
		            }
		        }
		        return false;
		    }
		});
    	// Neither the input nor the post button is shown unless the viewer is the owner or a
    	// friend.
    	if (!isSelf && !isFriend) {
    		commentInput.setVisibility(View.GONE);
    	}
		
    	// Button to send message
    	if (!isSelf && !isFriend) {
    		((Button) findViewById(R.id.postButton)).setVisibility(View.GONE);

    	} else {
    		((Button) findViewById(R.id.postButton)).setOnClickListener(this);
    	}
    	
		// List view for displaying comments
		wallList = getListView();
		// Only plain item clicks are routed here.
		wallList.setOnItemClickListener(this);
		wallList.setVisibility(View.VISIBLE);

		// Static mute state from an earlier instance is cleared so a stale name cannot be applied.
		pendingMute = false;
		pendingMuteName = "";
    }
    
    
    @Override
    public void onPause() {
    	super.onPause();    	
    	
    	((BPApplication)getApplication()).savePlayerData(playerData);
    	
		// Stop Music
    	if (music != null) {
    		// Music is stopped when leaving; onResume prepares it again.
    		music.stop();
    	}
    }

    
    public void onStart() {
    	super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
    
	public void onStop() {
		super.onStop();
		 
		if (isSelf) {
			// Updates the visit time on leaving your own wall as well, so it reflects when you
			// left.
			playerData.lastWallVisitedTime = System.currentTimeMillis();
		}
		FlurryAgent.onEndSession(this);
	}
	
    
	@Override
    protected void onResume(){
    	super.onResume();
        
    	// Player Data
		playerData = BPApplication.getPlayerData();
		
		// Refresh values
    	refreshCounters();
    	
		// Music
		music = ((BPApplication)getApplicationContext()).musicPlayer;
		// Prepared on every resume at 0.2 volume and looping; it plays only when music is on in
		// playerData and the window already has focus.
		music.prepare(this, R.raw.aquapets_shopping_v1);
		music.setVolume(0.2f, 0.2f);
		music.setLooping(true);
		if (playerData.musicOn && hasWindowFocus()) {
			music.play();
		}
    	
		// Update Labels
		((TextView)findViewById(R.id.cointext)).setText(playerData.coins + "" );
		((TextView)findViewById(R.id.leveltext)).setText((playerData.level+1) + "" );
		((TextView)findViewById(R.id.pearltext)).setText(playerData.pearls + "" );
    }
	
	@Override
	public void onClick(View v) {
		// Routes the back, help, currency bar and post buttons; post is only wired when the viewer
		// may comment.
		switch (v.getId()) {
		case R.id.tankWallBack:
			this.finish();
			break;
		case R.id.helpButton:
			// Help always starts from the first tip; dialog 99 reads the current tip from Tips
			// when shown.
			Tips.setIndex(0);
			showDialogSafely(99);
			break;
		case R.id.currencyBar:
			Intent toShop = new Intent(getApplicationContext(), CurrencyShopActivity.class);
			toShop.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.startActivity(toShop);	
			break;
		case R.id.postButton:
			String otherUsername, msg;
			
			// An empty box sends nothing and shows no overlay.
			if (commentInput.getText().length() > 0) {
				msg = StringUtils.normalizeWhitespace(commentInput.getText().toString(), true);
				
				// Stamped with the current time and the signed-in user's raw name and icon.
				newComment = new ChatMessage(System.currentTimeMillis(), msg, SessionState2.getUsernameRaw(), SessionState2.getUserIcon()); 
		
		        otherUsername = ownerId;
		        
		    	// Posts to the wall being viewed; the send-new-comment reply then adds newComment
		    	// locally.
		    	ServerApi.postWallComment((BPApplication) getApplication(), this, otherUsername, msg);
	            loadingLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Rewrites the three labels from playerData; level is shown one higher than stored, so a
	 * stored 4 reads "5".
	 */
	public void refreshCounters() {
    	((TextView) findViewById(R.id.pearltext)).setText(playerData.pearls + "");
		((TextView) findViewById(R.id.cointext)).setText(playerData.coins + "");
		((TextView) findViewById(R.id.leveltext)).setText((playerData.level+1) + "");
    }
	
	
	// Called when a dialog is cancelled; shows the next help page if one is pending and refreshes the counters
	@Override
	public void onCancel(DialogInterface dialog) {
		onDialogClosed();
	}
	
	/**
	 * Closing a dialog with dismiss() also reaches onDialogClosed, so a pending help page is shown.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {		
		onDialogClosed();
	}
	
	
	/** List Item Click Listener **/
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		// Returns false so a long press is not consumed.
		return false;
	}
	
	public void onItemClick(AdapterView l, View v, int position, long id) {
	}
	
	
	/**
	 * Both onCancel and onDismiss end here, and a cancel is followed by a dismiss, so this may run
	 * twice for one close; clearing helpPending after the first run shows the next tip only once.
	 */
	private void onDialogClosed() {
		if (helpPending) {
			showDialogSafely(99);
			helpPending = false;
		}
		
		refreshCounters();
	}
	
	/**
	 * Runs once per id; later showings reuse the same dialog and only pass through
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog dialog = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);

		switch (id) {
		case 1: // delete user dialog
		{
			// Local flag shadowing the static isFriend: whether the comment's author is in
			// FriendList, passed to setPermissions with isSelf.
			boolean isFriend = FriendList.hasFriendNamed(selectedComment.getOwner());
			
			builder.setLayoutStyle(3)
			.setTitle(resources.getString(R.string.deleteTitle))
			.setMessage(resources.getString(R.string.deleteBody))
			.setIcon((Drawable) null)
			.setPermissions(isSelf, false, isFriend)
			.setFriendListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		// A one-name list holding the comment's author.
	        		ArrayList<String> target = new ArrayList<String>();
	    			target.add(selectedComment.getOwner());
	    			
	            	ServerApi.sendFriendRequest((BPApplication) getApplication(), TankWallActivity.this, "username", target);
	            	loadingLayout.setVisibility(View.VISIBLE);
	            	dialog.dismiss();
	            }
	        })
	        .setVisitTankListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	    			// Requests the author's tank; the reply opens FriendTankActivity or dialog 2.
	    			loadWall(selectedComment.getOwner());
	            	dialog.dismiss();
	            }
	        })
	        .setDeleteListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		// The false flag with pendingMute false makes the removal reply drop only
	        		// selectedComment.
	        		ServerApi.deleteMessages((BPApplication) getApplication(), TankWallActivity.this, selectedComment.getId(), false);
	            	pendingMute = false;
	            	loadingLayout.setVisibility(View.VISIBLE);
	            	dialog.dismiss();
	            }
	        }).setBlockListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		// Mutes the author on the server, then opens dialog 4 to offer deleting all
	        		// their messages; the mute reply updates FriendList.
	        		ServerApi.setUserMuted((BPApplication) getApplication(), TankWallActivity.this, selectedComment.getOwner(), true);
	        		loadingLayout.setVisibility(View.VISIBLE);
	            	dialog.dismiss();
	            	showDialogSafely(4);
	            }
	        });

	        dialog = builder.create();
			break;
		}
		case 2: // friend doesn't have tank dialog
		{
			// Reuses the server-unavailable title, with the author's name formatted into the
			// message.
			builder.setTitle(resources.getString(R.string.bpapi_server_unavailable_title))
			.setMessage(String.format(resources.getString(R.string.noFrndTank), selectedComment.getOwner()));
				
			dialog = builder.create();
			dialog.setOnDismissListener(this);
			break;
		}
		case 3: // delete another users comment from your tank dialog
		{
			// Here only Delete sends a request; the friend, visit and block buttons just close the
			// dialog.
			builder.setLayoutStyle(3)
			.setTitle(resources.getString(R.string.deleteTitle))
			.setMessage(resources.getString(R.string.deleteBody))
			.setIcon((Drawable) null)
			.setPermissions(isSelf, true, true)
	        .setFriendListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	            	dialog.dismiss();
	            }
	        })
	        .setVisitTankListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	            	dialog.dismiss();
	            }
	        })
	        .setDeleteListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		ServerApi.deleteMessages((BPApplication) getApplication(), TankWallActivity.this, selectedComment.getId(), false);
	            	pendingMute = false;
	            	loadingLayout.setVisibility(View.VISIBLE);
	            	dialog.dismiss();
	            }
	        }).setBlockListener(new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	            	dialog.dismiss();
	            }
	        });
			
			dialog = builder.create();
			break;
		}
		case 4: // mute user dialog
		{
			builder.setTitle(resources.getString(R.string.delete_all_messages_title))
			.setMessage(String.format(resources.getString(R.string.delete_all_messages_body), selectedComment.getOwner()))
			.setIcon(resources.getDrawable(R.drawable.icon_socialize_mute))
			.setCancelable(true)
			.setPositiveButton(resources.getString(R.string.button_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissedByUser = true;

					// The true flag and pendingMute make the removal reply drop every comment
					// matched by pendingMuteName; the name is saved now because selectedComment
					// may change before the reply.
					ServerApi.deleteMessages((BPApplication) getApplication(), TankWallActivity.this, selectedComment.getId(), true);
					pendingMute = true;
					pendingMuteName = selectedComment.getOwner();
					loadingLayout.setVisibility(View.VISIBLE);
					dialog.dismiss();
					Logger.logInfo(" YES CLICKED ");
				}
			})
			.setNegativeButton(resources.getString(R.string.button_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissedByUser = true;
					dialog.dismiss();
					Logger.logInfo(" NO CLICKED ");
				}
			});
						
			dialog = builder.create();
			dialog.setOnDismissListener(this);
			break;
		}
		case 5: // server not available dialog
		{
			builder.setTitle(resources.getString(R.string.bpapi_server_unavailable_title))
			.setMessage(resources.getString(R.string.bpapi_failure_server_not_available))
			.setIcon(resources.getDrawable(R.drawable.icon_character_crying));
				
			dialog = builder.create();
			break;
		} 
		case 6: // player not allowed to comment yet
		{
			builder.setTitle(resources.getString(R.string.bpapi_not_allowed_to_comment_title))
			.setMessage(resources.getString(R.string.bpapi_not_allowed_to_comment_body))
			.setIcon(resources.getDrawable(R.drawable.icon_character_crying));
				
			dialog = builder.create();
			break;
		}
		case 99: // help
		{
			// The icon is found by name at runtime, so Tips.getIcon must name a drawable in this
			// package; an unknown name yields id 0 and getDrawable throws
			// Resources.NotFoundException.
			builder.setTitle(Tips.getTitle())
			.setMessage(Tips.getText())
			.setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())))
			.setCancelable(true)
			.setPositiveButton(resources.getString(R.string.button_next), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissedByUser = true;
					// Next advances the tip and sets helpPending; dismiss then fires onDismiss,
					// onDialogClosed reshows 99, and onPrepareDialog loads the new tip's text.
					Tips.nextTip();
					helpPending = true;
					dialog.dismiss();
					Logger.logInfo(" YES CLICKED ");
				}
			})
			.setNegativeButton(resources.getString(R.string.button_previous), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissedByUser = true;
					// Same chain as Next, stepping back one tip.
					Tips.previousTip();
					helpPending = true;
					dialog.dismiss();
					Logger.logInfo(" NO CLICKED ");
				}
			});
			
			dialog = builder.create();
			break;
		}
		default:
			dialog = null;
		}

		// Each built dialog closes on back or outside touch and reports both cancel and dismiss to
		// this activity.
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}

		return dialog;
	}
	
	/**
	 * Runs before every showing of a reused dialog, so text that depends on selectedComment or the
	 * current tip stays current. Only ids 1, 2, 3, 4, 5, 6 and 99 are handled.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Stays true for known ids so the shared settings below are reapplied; unknown ids skip
		// them.
		boolean isPrepared = true;
		
		switch (id) {
		case 1: // delete user dialog
			// Recomputed for the current selectedComment, since the reused dialog may have been
			// built for another author, and used to toggle its content.
			boolean isFriend = FriendList.hasFriendNamed(selectedComment.getOwner());
			((CustomDialog) dialog).setTitleText(resources.getString(R.string.deleteTitle));
			((CustomDialog) dialog).setDetailText(resources.getString(R.string.deleteBody));
			((CustomDialog) dialog).setContentVisible(isFriend);
			
			break;
		case 2: // friend doesn't have tank
			((CustomDialog) dialog).setDetailText(String.format(resources.getString(R.string.noFrndTank), selectedComment.getOwner()));
			break;
		case 3: // admin: delete another users comment from your tank dialog
			((CustomDialog) dialog).setTitleText(resources.getString(R.string.deleteTitle));
			((CustomDialog) dialog).setDetailText(resources.getString(R.string.deleteBody));
			
			break;
		case 4: // mute user
			((CustomDialog) dialog).setTitleText(resources.getString(R.string.delete_all_messages_title));
			((CustomDialog) dialog).setDetailText(String.format(resources.getString(R.string.delete_all_messages_body), selectedComment.getOwner()));
			break;
		case 5: // server not available
			((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_server_unavailable_title));
			((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_failure_server_not_available));
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
			
			break;
		case 6: // player not allowed to comment
			((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_not_allowed_to_comment_title));
			((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_not_allowed_to_comment_body));
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
			
			break;
		case 99: // help
			Logger.logInfo(Tips.getTitle());
			((CustomDialog) dialog).setTitleText(Tips.getTitle());
			((CustomDialog) dialog).setDetailText(Tips.getText());
			((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())));
			
			break;
		default:
			isPrepared = false;
			break;
		}

		// The cancel listener set at creation stays attached to the reused dialog.
		if (isPrepared) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
		}
	}
	
	/**
	 * Rebuilds the snapshot and a new adapter; callers must call setListAdapter afterwards to
	 * display it.
	 */
	private void reloadComments() {
		// A copy: the store's list is shared and refilled by replies on a background thread.
		commentList = new ArrayList<ChatMessage>(comments.getComments());
		
		// Reverses ChatMessage's own natural ordering.
		Collections.sort(commentList, Collections.reverseOrder());
		
		adapter = new TankWallAdapter(this);
	}
	
	/**
	 * A server reply can arrive after the user has left, so nothing is shown once the activity is
	 * finishing.
	 */
	void showDialogSafely(int id) {
		if (!isFinishing()) {
			this.showDialog(id);
		}
	}

	
	/**
	 * Requests the named player's tank data, not their wall; the reply is handled in onResponse.
	 */
	public void loadWall(String selectedCommentOwner) {
		ServerApi.getFriendTank((BPApplication) getApplication(), this, selectedCommentOwner);
        loadingLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResponse(int code, String response, JSONObject json) {
		// Hidden for every reply, whatever it is.
		loadingLayout.setVisibility(View.GONE);

		// Branches on the response name; the comparison ignores case and needs a non-null
		// response.
		if (response.equalsIgnoreCase("bpapi_success_get_friend_tank")) {
			String tankData = "";
			boolean isFriend = true;
			
			try {
				if (json.has("tank_data")) {
                    tankData = json.getString("tank_data");
                }      

			    if (json.has("timestamp")) {
			        // The cast binds to the double before multiplying, so fractions of a second
			        // are dropped: 12.9 becomes 12, then 12000 ms.
			        long lastTankVisitTime = (long) json.getDouble("timestamp") * 1000L;
				    playerData.checkNewVisit(lastTankVisitTime);				
			    }
			} catch (JSONException e) {
				Logger.logWarning("ERROR PARSING JSON FROM SERVER: " + e.toString());
			}
			
			// A missing key leaves tankData empty, and the literal text "null" also counts as no
			// tank; both show dialog 2.
			if (tankData != null && tankData.length() > 0 && !tankData.equalsIgnoreCase("null")) {
				Intent intent = new Intent(getApplicationContext(), FriendTankActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("friendName", selectedComment.getOwner());
				intent.putExtra("tankData", tankData);
				intent.putExtra("isRandom", false);
				
				// canAddAsFriend ends up true only when the author is not already in FriendList.
				if (FriendList.hasFriendNamed(selectedComment.getOwner())) {
					isFriend = false;
				}
				intent.putExtra("canAddAsFriend", isFriend);

				this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
				
			} else {
				showDialogSafely(2);
			}
			
		} else if (response.equalsIgnoreCase("bpapi_success_send_muted_user")
				|| response.equalsIgnoreCase("bpapi_success_send_unmuted_user")) {
			// Muted is true only for the muted reply; the unmuted reply stores false.
			FriendList.setFriendMuted(selectedComment.getOwner(), response.equalsIgnoreCase("bpapi_success_send_muted_user"));
			
		} else if (response.equalsIgnoreCase("bpapi_success_send_removed_comments")) {
        	if (TankWallActivity.pendingMute) {
        		comments.removeCommentsByUuid(pendingMuteName);
        		
        	} else {
        		comments.removeComment(selectedComment);
        	}
        	
        	// The adapter is rebuilt before setListAdapter reads the field.
        	reloadComments();
        	setListAdapter(adapter);
        	
        } else if (response.equalsIgnoreCase("bpapi_success_get_wall")) {
			reloadComments();
			setListAdapter(adapter);
			
		} else if (response.equalsIgnoreCase("bpapi_success_send_new_comment")) {
			// Adds the sent comment locally so it shows before the wall reload returns.
			comments.addComment(newComment);
			// The local copy has no id until the wall is read again, so it is reloaded.
			ServerApi.getWall((BPApplication) getApplication(), this, ownerId);
			loadingLayout.setVisibility(View.VISIBLE);
			
			// Clears the box only after the server has accepted the post.
			commentInput.setText("");

			reloadComments();
			setListAdapter(adapter);
			
			// Own tank wins over friend, which wins over random; for example isSelf false and
			// isFriend true gives "Friend's Tank".
			String trackType = "Random Tank";
			if (isSelf) {
				trackType = "Own Tank";
			} else if (isFriend) {
				trackType = "Friend's Tank";
			}
			EventTracker.trackMessage(trackType);
			
		} else if (response.equalsIgnoreCase("bpapi_success_send_friend_req")) {
			EventTracker.trackFriendRequest("Tank Message");
		}
	}

	/**
	 * Reply path carrying an identifier: code 50000 shows dialog 5, 60010 shows dialog 6, and any
	 * other code only hides the overlay.
	 */
	@Override
	public void onResponse(int code, String response, JSONObject json, String identifier) {
		loadingLayout.setVisibility(View.GONE);
		
		if (code == 50000) {
			showDialogSafely(5);
			
		} else if (code == 60010) {
			showDialogSafely(6);
		}
	}
	
	
	/** Called when the Activity receives a new Intent **/
	@Override
	public void onNewIntent(Intent intent) {
		// Stored so later getIntent calls see the new extras.
		this.setIntent(intent);
		applyIntent(intent);
	}
	
	/**
	 * Repeats onCreate's intent handling for a reused instance, and also makes the input and post
	 * button visible again when allowed, since a previous wall may have hidden them.
	 */
	private void applyIntent(Intent startIntent) {
		// Process initial Intent information
        isSelf = false;
        if (startIntent.hasExtra("isSelf")) {
    		isSelf = startIntent.getBooleanExtra("isSelf",false);
    	}
        isFriend = false;
        if (!isSelf) {
	        if (startIntent.hasExtra("isFriend")) {
	    		isFriend = startIntent.getBooleanExtra("isFriend",false);
	    	}
        }
    	// The previous wall's comments are discarded, but the list keeps its old adapter until the
    	// get-wall reply rebuilds it.
    	comments = new CommentStore();
    	if (startIntent.hasExtra("owner")) {
    		ownerId = startIntent.getStringExtra("owner");
    		ServerApi.getWall((BPApplication) getApplication(), this, ownerId);
            loadingLayout.setVisibility(View.VISIBLE);
    	}
    	
		// EditText view for typing new comments
		commentInput = (EditText) findViewById(R.id.commentBox);
		// Installs the same Enter-swallowing listener as onCreate.
		commentInput.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        	if (keyCode == KeyEvent.KEYCODE_ENTER) {
		        		return true;
		            }
		        }
		        return false;
		    }
		});
    	if (!isSelf && !isFriend) {
    		commentInput.setVisibility(View.GONE);
    	} else {
    		commentInput.setVisibility(View.VISIBLE);
    		((Button) findViewById(R.id.postButton)).setVisibility(View.VISIBLE);
    	}
		
    	// Button to send message
    	if (!isSelf && !isFriend) {
    		((Button) findViewById(R.id.postButton)).setVisibility(View.GONE);

    	} else {
    		((Button) findViewById(R.id.postButton)).setOnClickListener(this);
    	}
    	
		// List view for displaying comments
		wallList = getListView();
		wallList.setOnItemClickListener(this);
		wallList.setVisibility(View.VISIBLE);

		// Clears any mute started on the previous wall.
		pendingMute = false;
	}
}
