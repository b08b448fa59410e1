/*
 * Runs the settings screen: it shows the player's audio, vibration and notification preferences as
 * on/off buttons, flips them in the shared player data on click, and saves that data when the
 * activity stops. While resumed it starts and binds the notification service, registers a reply
 * messenger on connect, and unregisters before unbinding in onPause. It also sends the service a
 * command when the check interval changes. The save button opens registration, requests a token
 * and then saves, or saves directly, depending on session status, and both onResponse callbacks
 * map server result codes to numbered dialogs. The help button pages through tips by dismissing
 * and reopening one managed dialog.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;

import org.json.JSONObject;

/**
 * Acts as its own click, dialog cancel/dismiss and server response listener, so each handler below
 * compares the source against stored view fields or switches on numeric ids.
 */
public class SettingsActivity extends BPActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, View.OnClickListener, ResponseListener {
	
	/**
	 * Null until onServiceConnected runs and again after a disconnect; every send checks it first,
	 * so commands issued while unconnected are dropped.
	 */
	Messenger serviceMessenger = null;
	/**
	 * Passed to the service as replyTo so that its replies are handled by SettingsHandler; one
	 * instance lives as long as the activity.
	 */
	final Messenger replyMessenger = new Messenger(new SettingsHandler(this));
	/**
	 * Set as soon as bindService is requested, before the connection arrives, and cleared only in
	 * unbindNotificationService, which checks it so unbindService is not called twice.
	 */
	boolean serviceBound;
	/**
	 * Set to true by both tip navigation buttons and back to false by onCancel and onDismiss.
	 */
	public boolean dialogOpen = false;
	
	private Button soundButton, vibrationButton, feedbackButton, saveGameButton;
	private ProgressBar networkSpinner;
	private Button newFRequestButton, newFAcceptedButton, newGiftRefundButton, newMessageButton;
	
	private Button checkForNotificationsButton, happyFishButton, musicButton;
	private ImageView settingsBack, helpButton;
	private RelativeLayout currencyBar;
	private TextView coinText, pearlText, emailText;
	private TextView levelText, settingsTitle, statusTitle, audioTitle, newFRequestTitle, newFAcceptedTitle, newMessageTitle;
	private TextView newGiftRefundTitle, vibrationTitle, checkForNotificationsTxt, happyFishTxt, musicTxt, soundEffectsTxt;
	
  // Set when a tip navigation button closes the help dialog, so it is shown again with the new tip
  static boolean helpReopenPending = false;
	
	
	/**
	 * Registration happens here rather than at bind time because the service's messenger only
	 * exists once the binder arrives.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

    public void onServiceConnected(final ComponentName name, final IBinder service) {
      serviceMessenger = new Messenger(service);
      try {
        // Command 1 carries replyTo so the service has a messenger to answer this activity on; a
        // failed send leaves the activity bound but unregistered.
        Message msg = Message.obtain(null, 1);
        msg.replyTo = replyMessenger;
        serviceMessenger.send(msg);
      } catch (RemoteException e) {
      }
    }

    public void onServiceDisconnected(final ComponentName name) {
      // Clearing the messenger makes sendServiceMessage and the unregister step skip sending until
      // the next connection.
      serviceMessenger = null;
    }
  };
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

    Logger.logInfo("OPENING SETTINGS ACTIVITY");
    
		// Each label gets the shared custom font, and heading and option labels are also forced to
		// white.
		coinText = (TextView) findViewById(R.id.cointext);
		coinText.setTypeface(BPApplication.getWonkersFont());
		
		pearlText = (TextView) findViewById(R.id.pearltext);
		pearlText.setTypeface(BPApplication.getWonkersFont());

		// Labels
		settingsTitle = (TextView) findViewById(R.id.settingsTitle);
		settingsTitle.setTypeface(BPApplication.getWonkersFont());
		settingsTitle.setTextColor(Color.WHITE);

		levelText = (TextView) findViewById(R.id.leveltext);
		levelText.setTypeface(BPApplication.getWonkersFont());
		
		// Images
		settingsBack = (ImageView) findViewById(R.id.settingsBack);
    settingsBack.setOnClickListener(this);
    
    helpButton = (ImageView) findViewById(R.id.helpButton);
    helpButton.setOnClickListener(this);
    
    currencyBar = (RelativeLayout) findViewById(R.id.CurrencyBar);
    currencyBar.setOnClickListener(this);

		// Status
		statusTitle = (TextView) findViewById(R.id.statusTitle);
		statusTitle.setTypeface(BPApplication.getWonkersFont());
		statusTitle.setTextColor(Color.WHITE);

		// Audio
    audioTitle = (TextView) findViewById(R.id.audioTitle);
    audioTitle.setTypeface(BPApplication.getWonkersFont());
    audioTitle.setTextColor(Color.WHITE);
    
		newFAcceptedTitle = (TextView) findViewById(R.id.newFAcceptedTitle);
    newFAcceptedTitle.setTypeface(BPApplication.getWonkersFont());
    newFAcceptedTitle.setTextColor(Color.WHITE);
    
    newFRequestTitle = (TextView) findViewById(R.id.newFRequestTitle);
    newFRequestTitle.setTypeface(BPApplication.getWonkersFont());
    newFRequestTitle.setTextColor(Color.WHITE);
    
    newGiftRefundTitle = (TextView) findViewById(R.id.newGiftRefundTitle);
    newGiftRefundTitle.setTypeface(BPApplication.getWonkersFont());
    newGiftRefundTitle.setTextColor(Color.WHITE);
    
    vibrationTitle = (TextView) findViewById(R.id.vibrationTitle);
    vibrationTitle.setTypeface(BPApplication.getWonkersFont());
    vibrationTitle.setTextColor(Color.WHITE);
    
    happyFishTxt = (TextView) findViewById(R.id.happyFishTxt);
    happyFishTxt.setTypeface(BPApplication.getWonkersFont());
    happyFishTxt.setTextColor(Color.WHITE);
    
    checkForNotificationsTxt = (TextView) findViewById(R.id.checkForNotificationsTxt);
    checkForNotificationsTxt.setTypeface(BPApplication.getWonkersFont());
    checkForNotificationsTxt.setTextColor(Color.WHITE);
    
    musicTxt = (TextView) findViewById(R.id.musicTxt);
    musicTxt.setTypeface(BPApplication.getWonkersFont());
    musicTxt.setTextColor(Color.WHITE);
    
    soundEffectsTxt = (TextView) findViewById(R.id.soundEffectsTxt);
    soundEffectsTxt.setTypeface(BPApplication.getWonkersFont());
    soundEffectsTxt.setTextColor(Color.WHITE);

    newMessageTitle = (TextView) findViewById(R.id.newMessageTitle);
    newMessageTitle.setTypeface(BPApplication.getWonkersFont());
    newMessageTitle.setTextColor(Color.WHITE);
		
		checkForNotificationsButton = (Button) findViewById(R.id.checkForNotificationsButton);
		checkForNotificationsButton.setOnClickListener(this);

		happyFishButton = (Button) findViewById(R.id.happyFishButton);
		happyFishButton.setOnClickListener(this);
		
		musicButton = (Button) findViewById(R.id.musicButton);
		musicButton.setOnClickListener(this);
		
		soundButton = (Button) findViewById(R.id.soundButton);
		soundButton.setOnClickListener(this);
		
		vibrationButton = (Button) findViewById(R.id.vibrationButton);
		vibrationButton.setOnClickListener(this);
		
		feedbackButton = (Button) findViewById(R.id.feedbackButton);
		feedbackButton.setOnClickListener(this);
		
		saveGameButton = (Button) findViewById(R.id.saveGameButton);
		saveGameButton.setOnClickListener(this);

		newFRequestButton = (Button) findViewById(R.id.newFRequestButton);
		newFRequestButton.setOnClickListener(this);
		
		newFAcceptedButton = (Button) findViewById(R.id.newFAcceptedButton);
		newFAcceptedButton.setOnClickListener(this);
		
		newGiftRefundButton = (Button) findViewById(R.id.newGiftRefundButton);
		newGiftRefundButton.setOnClickListener(this);

		newMessageButton = (Button) findViewById(R.id.newMessageButton);
		newMessageButton.setOnClickListener(this);

    // No font is applied here; onResume sets it only when the email link is actually shown.
    emailText = (TextView) findViewById(R.id.emailText);
    
    // Button text by session status: 0 shows the link text, 1 the load text, and any other value
    // (including -1, 2 and 3) the save text. onClick uses the same status: 0 and 1 open
    // registration, 2 requests a token first, -1 and 3 save at once.
    switch (SessionState2.getStatus()) {
      case 0:
        saveGameButton.setText(resources.getString(R.string.settings_save_button_text_link));
        break;
      case 1:
        saveGameButton.setText(resources.getString(R.string.settings_save_button_text_load));
        break;
      default:
        saveGameButton.setText(resources.getString(R.string.settings_save_button_text_save));
        break;
    }

    // Shown in place of the save button while a server request is running; both onResponse methods
    // swap them back.
    networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
    
		// This call uses playerData as it is before onResume reloads it from the application, so
		// onResume refreshes the labels a second time.
		refreshLabels();
    Logger.logInfo("OPENING SETTINGS ACTIVITY DONE");
	}

	@Override
  public void onStop() {
	  // Click handlers only change playerData in memory; this is the point where those changes are
	  // written back through the application.
	  super.onStop();
    ((BPApplication) getApplication()).savePlayerData(playerData);
  }

  @Override
	protected void onResume() {
		super.onResume();

		// Get player Data
		playerData = BPApplication.getPlayerData();
		
		// Bind notification service
		ensureServiceRunning();

		refreshLabels();
		
		// Music Player
    musicPlayer = ((BPApplication)getApplicationContext()).musicPlayer;
    // The shared player is prepared with this screen's track on each resume, at volume 0.2 on both
    // channels and looping.
    musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
    musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		// Music starts only when it is enabled and the window already has focus; otherwise it
		// stays prepared until the music button is pressed.
		if (playerData.musicOn && hasWindowFocus()) {
			musicPlayer.play();
		}
		
    // Any status other than 0 shows the linked email through a format string; status 0 hides the
    // text but keeps its space in the layout.
    if (SessionState2.getStatus() != 0) {
      emailText.setText(String.format(resources.getString(R.string.settings_email_link_text), SessionState2.getEmailLink()));
      emailText.setTypeface(BPApplication.getWonkersFont());
      emailText.setVisibility(View.VISIBLE);
    } else {
      emailText.setVisibility(View.INVISIBLE);
    }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Disconnect from the service
		if(serviceBound){
			unbindNotificationService();
		}
	}

	public void refreshLabels() {
		// Level is shown plus one, so a stored level of 0 is displayed as 1.
		pearlText.setText("" + playerData.pearls);
		coinText.setText("" + playerData.coins);
		levelText.setText("" + (playerData.level + 1));
		
		String onText = resources.getString(R.string.button_on);
		String offText = resources.getString(R.string.button_off);
		
		if (playerData.musicOn) {
			musicButton.setText(onText);
		} else {
			musicButton.setText(offText);
		}
		if (playerData.soundOn) {
			soundButton.setText(onText);
		} else {
			soundButton.setText(offText);
		}
		if (playerData.vibrationOn) {
			vibrationButton.setText(onText);
		} else {
			vibrationButton.setText(offText);
		}
		if (playerData.notifyHappyFish) {
			happyFishButton.setText(onText);
		} else {
			happyFishButton.setText(offText);
		}
		// Maps the stored interval to a label: 30, 15, 12 and 24 each have their own text, and 60
		// or any other value gets the one-hour text.
		if (playerData.notifyScheduleTimeMinutes == 30) {
		  checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_halfhour));
		} else if (playerData.notifyScheduleTimeMinutes == 15) {
		  checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_quarterhour));
		} else if (playerData.notifyScheduleTimeMinutes == 12) {
		  checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_halfday));
		} else if (playerData.notifyScheduleTimeMinutes == 24) {
		  checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_fullday));
		} else {
		  checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_onehour));
		}
		
		
		if (playerData.notifyFriendRequests) {
			newFRequestButton.setText(onText);
		} else {
			newFRequestButton.setText(offText);
		}
		if (playerData.notifyRequestsAccepted) {
			newFAcceptedButton.setText(onText);
		} else {
			newFAcceptedButton.setText(offText);
		}
		if (playerData.notifyGiftsReceived) {
			newGiftRefundButton.setText(onText);
		} else {
			newGiftRefundButton.setText(offText);
		}
		if (playerData.notifyMessageReceived) {
			newMessageButton.setText(onText);
		} else {
			newMessageButton.setText(offText);
		}

	}
	/**
	 * Starting the service through the application context keeps it running after this activity
	 * unbinds in onPause; either branch then binds so the activity can message it.
	 */
	private void ensureServiceRunning() {
  	if(NotificationService.isServiceCreated()){
  		Logger.logDebug("SERVICE IS RUNNING, BIND IT");
  		bindNotificationService();
  	}else{
  		Intent svc = new Intent(this.getApplicationContext(), NotificationService.class);
    	this.getApplicationContext().startService(svc);
    	bindNotificationService();
      Logger.logDebug("SERVICE IS NOT RUNNING");
  	}
	}
	
	
	void bindNotificationService() {
    // Bind to the service
    bindService(new Intent(this.getApplicationContext(), NotificationService.class), serviceConnection,
        Context.BIND_AUTO_CREATE);
    // Set regardless of whether bindService succeeded, so a later unbind is still attempted.
    serviceBound = true;
  }

	void unbindNotificationService() {
		if (serviceBound) {
			// If we have received the service, and hence registered with it, then now is the time to unregister.
			if (serviceMessenger != null) {
				try {
					Message msg = Message.obtain(null, 2);
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
				}
			}
			// Detach our existing connection.
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	/**
	 * Drops the command when no connection exists. The log text names the notification check
	 * whatever command is sent.
	 */
	private void sendServiceMessage(int command){
  	if(serviceMessenger != null){
	  	try{
	  		Message msg = Message.obtain(null, command);
	  		msg.replyTo = replyMessenger;
	  		serviceMessenger.send(msg);
        Logger.logDebug("SENT CHECK NOTIFICATION MESSAGE");
  		} catch(RemoteException e){
  			
  		}
  	}
  }

  /**
   * Views are matched by identity against the stored fields, so a view not listed here does
   * nothing.
   */
  public void onClick(View v) {
		String onText = resources.getString(R.string.button_on);
		String offText = resources.getString(R.string.button_off);
		if (v == settingsBack) {
			soundManager.playSound(6);
			finish();
		} else if (v == helpButton) {
		  soundManager.playSound(5);
		  // Resetting the index means the help dialog always opens on the first tip.
		  Tips.setIndex(0);
		  showDialogIfActive(99);
		} else if (v == currencyBar) {
			Intent intent = new Intent(getApplicationContext(), CurrencyShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else if (v == checkForNotificationsButton) {
		  soundManager.playSound(5);
		  // Each press moves to the next interval in the cycle 15, 30, 60, 12, 24, then back to
		  // 15. For example, 60 becomes 12 with the half-day label, and 24 or any unrecognised
		  // value falls to the else branch and becomes 15.
		  if (playerData.notifyScheduleTimeMinutes == 30) {
		    checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_onehour));
        playerData.notifyScheduleTimeMinutes = 60;
      } else if (playerData.notifyScheduleTimeMinutes == 15) {
        checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_halfhour));
        playerData.notifyScheduleTimeMinutes = 30;
		  } else if (playerData.notifyScheduleTimeMinutes == 60) {
		    checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_halfday));
        playerData.notifyScheduleTimeMinutes = 12;
		  } else if (playerData.notifyScheduleTimeMinutes == 12) {
        checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_fullday));
        playerData.notifyScheduleTimeMinutes = 24;
      } else {
        checkForNotificationsButton.setText(resources.getString(R.string.settings_checktime_quarterhour));
        playerData.notifyScheduleTimeMinutes = 15;
      }

		  // Command 5 is sent after the new interval is stored in playerData; if the service is
		  // not connected, the command is dropped but the new value stays in playerData.
		  sendServiceMessage(5);
		} else if (v == happyFishButton) {
			playerData.notifyHappyFish = !playerData.notifyHappyFish;
			if (playerData.notifyHappyFish) {
				soundManager.playSound(5);
				happyFishButton.setText(onText);
			} else {
				soundManager.playSound(6);
				happyFishButton.setText(offText);
			}
		} else if (v == musicButton) {
			// Music is started or paused at once here, unlike onResume, which also requires window
			// focus.
			playerData.musicOn = !playerData.musicOn;
			if (playerData.musicOn) {
				soundManager.playSound(5);
				musicButton.setText(onText);
				musicPlayer.play();
			} else {
				soundManager.playSound(6);
				musicButton.setText(offText);
				musicPlayer.pause();
			}

		} else if (v == soundButton) {
			playerData.soundOn = !playerData.soundOn;
			// Sound is enabled before the confirm sound plays, so turning sound on is audible;
			// turning it off plays nothing.
			soundManager.setEnabled(playerData.soundOn);
			if (playerData.soundOn) {
				soundManager.playSound(5);
				soundButton.setText(onText);
			} else {
				soundButton.setText(offText);
			}
		} else if (v == vibrationButton) {
			playerData.vibrationOn = !playerData.vibrationOn;
			if (playerData.vibrationOn) {
				soundManager.playSound(5);
				vibrationButton.setText(onText);
			}
			else {
				soundManager.playSound(6);
				vibrationButton.setText(offText);
			}
		} else if (v == newFRequestButton) {
			// The four notification toggles only flip the flag and relabel the button; they play
			// no sound and send nothing to the service.
			playerData.notifyFriendRequests = !playerData.notifyFriendRequests;
			newFRequestButton.setText(playerData.notifyFriendRequests ? onText : offText);
		} else if (v == newFAcceptedButton) {
			playerData.notifyRequestsAccepted = !playerData.notifyRequestsAccepted;
			newFAcceptedButton.setText(playerData.notifyRequestsAccepted ? onText : offText);
		} else if (v == newGiftRefundButton) {
			playerData.notifyGiftsReceived = !playerData.notifyGiftsReceived;
			newGiftRefundButton.setText(playerData.notifyGiftsReceived ? onText : offText);
		} else if (v == newMessageButton) {
			playerData.notifyMessageReceived = !playerData.notifyMessageReceived;
			newMessageButton.setText(playerData.notifyMessageReceived ? onText : offText);
		} else if (v == feedbackButton) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceInfo = telephonyManager.getDeviceId();

			// Builds a plain-text send intent with a fixed recipient and subject and opens it
			// through a chooser without animation.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@game-studio.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.settings_feedback_subject));
			// An empty username selects the template without a username; otherwise the username is
			// passed as the first format argument before the device and app details.
			if (SessionState2.getUsername().isEmpty()) {
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(resources.getString(R.string.settings_feedback_content), Build.MANUFACTURER, Build.MODEL, playerData.getUUID(), ((BPApplication) getApplication()).getAppVersionName()));
      } else {
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(resources.getString(R.string.settings_feedback_content_with_username), SessionState2.getUsername(), Build.MANUFACTURER, Build.MODEL, playerData.getUUID(), ((BPApplication) getApplication()).getAppVersionName()));
      }
			
			startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.settings_feedback_thanks)).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		} else if (v == saveGameButton) {
		  int status = SessionState2.getStatus();
		  // Status -1 or 3 saves directly; status 2 requests a token first; every other status
		  // opens registration.
		  if (status != -1 && status != 3) {
		    if (status == 2) {
		      Logger.logWarning("CLICKING SAVE BUTTON!");
          networkSpinner.setVisibility(View.VISIBLE);
          saveGameButton.setVisibility(View.INVISIBLE);
		      // Only the token is requested here; the save itself starts in onResponse when the
		      // token success action comes back.
		      ServerApi.requestToken((BPApplication) getApplication(), this, playerData);
		    } else {
          Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
          startActivity(intent);
		    }
		  } else {
		    Logger.logWarning("CLICKING SAVE BUTTON!");
        networkSpinner.setVisibility(View.VISIBLE);
        saveGameButton.setVisibility(View.INVISIBLE);
        // The whole player data is serialized to JSON and uploaded along with the email link,
        // level, user icon and default tank JSON.
        String pdString = playerData.toJson();
        Logger.logWarning("pdString = " + pdString);
        ServerApi.saveGame((BPApplication) getApplication(), this, pdString, SessionState2.getEmailLink(), playerData.level, SessionState2.getUserIcon(), playerData.getDefaultTankJson());
		  }
		}
	}

	/**
	 * Called on both cancel and dismiss; if both events fire, the flag is already cleared by the
	 * first call, so only one reopen happens.
	 */
	private void onHelpDismissed() {
    if(helpReopenPending){
      // Reopens the same tip dialog, which onPrepareDialog refills with the tip that Next or
      // Previous just selected.
      showDialogIfActive(99);
      helpReopenPending = false;
    }
    // Runs after every dialog closes, including result dialogs, so the labels match playerData
    // again.
    refreshLabels();
	}
	
	@Override
  public void onCancel(DialogInterface dialog) {
    Logger.logInfo("DIALOG CANCELLED");
    onHelpDismissed();
    dialogOpen = false;

  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    Logger.logInfo("DIALOG DISMISSED!");
    onHelpDismissed();
    dialogOpen = false;
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    // Managed dialogs are created once per id and reused; ids not handled below return null.
    Dialog dialog = null;
    CustomDialogBuilder builder = new CustomDialogBuilder(this);
    switch (id) {
    case 99:
      // The tip dialog takes its title, text and icon from Tips, and the icon is found by resource
      // name in this package's drawables.
      builder.setTitle(Tips.getTitle())
             .setMessage(Tips.getText())
             .setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())))
             .setCancelable(true)
             .setPositiveButton(resources.getString(R.string.button_next), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                 dialogOpen = true;

                 Tips.nextTip();
                 // Set before dismiss so the flag is already true when onDismiss runs and reopens
                 // the dialog on the new tip.
                 helpReopenPending = true;
                 dialogInterface.dismiss();

                 Logger.logInfo(" YES CLICKED ");
                 soundManager.playSound(5);
               }
             })
             .setNegativeButton(resources.getString(R.string.button_previous), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                 dialogOpen = true;

                 Tips.previousTip();
                 // Same sequence as Next, but steps back one tip and plays the other sound.
                 helpReopenPending = true;
                 dialogInterface.dismiss();

                 Logger.logInfo(" NO CLICKED ");
                 soundManager.playSound(6);
               }
             });

      dialog = builder.create();
      break;

    case 1:
      // The success dialog is the only result dialog with no icon.
      builder.setTitle(resources.getString(R.string.bpapi_save_upload_success_title))
             .setMessage(resources.getString(R.string.bpapi_save_upload_success_message));
      dialog = builder.create();
      break;
    case 2:
      builder.setTitle(resources.getString(R.string.bpapi_server_unavailable_title))
             .setMessage(resources.getString(R.string.bpapi_failure_server_not_available))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 3:
      builder.setTitle(resources.getString(R.string.bpapi_session_invalid_title))
             .setMessage(resources.getString(R.string.bpapi_session_invalid_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 4:
      builder.setTitle(resources.getString(R.string.bpapi_email_invalid_title))
             .setMessage(resources.getString(R.string.bpapi_email_invalid_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 5:
      builder.setTitle(resources.getString(R.string.bpapi_illegal_save_title))
             .setMessage(resources.getString(R.string.bpapi_illegal_save_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 6:
      builder.setTitle(resources.getString(R.string.bpapi_invalid_signature_title))
             .setMessage(resources.getString(R.string.bpapi_invalid_signature_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 7:
      builder.setTitle(resources.getString(R.string.bpapi_maintenance_mode_title))
             .setMessage(resources.getString(R.string.bpapi_maintenance_mode_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 8:
      builder.setTitle(resources.getString(R.string.bpapi_generic_failure_title))
             .setMessage(resources.getString(R.string.bpapi_generic_failure_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    case 9:
      builder.setTitle(resources.getString(R.string.bpapi_default_failure_title))
             .setMessage(resources.getString(R.string.bpapi_default_failure_message))
             .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
      dialog = builder.create();
      break;
    }

    // Every created dialog closes on back or outside touch and reports to this activity, so
    // onHelpDismissed runs after each one.
    if(null != dialog){
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setOnDismissListener(this);
      dialog.setOnCancelListener(this);
    }
    
    return dialog;
  }
  
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
    case 99:
      Logger.logInfo(Tips.getTitle());
      ((CustomDialog) dialog).setTitleText(Tips.getTitle());
      ((CustomDialog) dialog).setDetailText(Tips.getText());
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())));
      break;
    case 1:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_save_upload_success_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_save_upload_success_message));
      break;
    case 2:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_server_unavailable_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_failure_server_not_available));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 3:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_session_invalid_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_session_invalid_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 4:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_email_invalid_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_email_invalid_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 5:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_illegal_save_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_illegal_save_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 6:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_invalid_signature_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_invalid_signature_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 7:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_maintenance_mode_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_maintenance_mode_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 8:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_generic_failure_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_generic_failure_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    case 9:
      ((CustomDialog) dialog).setTitleText(resources.getString(R.string.bpapi_default_failure_title));
      ((CustomDialog) dialog).setDetailText(resources.getString(R.string.bpapi_default_failure_message));
      ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
      break;
    default:
      // Only the local reference is cleared, so an unknown id skips the cancelable settings below.
      dialog = null;
      break;
    }

    if(null != dialog){
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
    }
  }

  @Override
  public void onResponse(int responseCode, String reresponseTypeAction, JSONObject response) {
    // Both response callbacks first hide the spinner and bring back the save button, whatever the
    // outcome.
    networkSpinner.setVisibility(View.INVISIBLE);
    saveGameButton.setVisibility(View.VISIBLE);
    switch (responseCode) {
      case 20000:
        // Only code 20000 is handled. A save success plays a sound and shows dialog 1, while a
        // token success starts the actual save.
        if(reresponseTypeAction.equalsIgnoreCase("bpapi_success_save_game"))
        {
          soundManager.playSound(4);
          showDialogIfActive(1);
        }
        if(reresponseTypeAction.equalsIgnoreCase("bpapi_success_get_token"))
        {
          String pdString = playerData.toJson();
          Logger.logWarning("pdString = " + pdString);
          // Starts the second request of the token flow. The spinner stays hidden while this save
          // runs, and its reply comes back through this same method.
          ServerApi.saveGame((BPApplication) getApplication(), this, pdString, SessionState2.getEmailLink(), playerData.level, SessionState2.getUserIcon(), playerData.getDefaultTankJson());
        }
        break;
    }
  }

  @Override
  public void onResponse(int responseCode, String reresponseTypeAction, JSONObject response, String errorMessage) {
    networkSpinner.setVisibility(View.INVISIBLE);
    saveGameButton.setVisibility(View.VISIBLE);
    switch (responseCode) {
      case 50000:
        showDialogIfActive(8);
        break;
      case 50001:
        showDialogIfActive(2);
        break;
      case 50002:
        showDialogIfActive(7);
        break;
      case 60002:
        showDialogIfActive(3);
        break;
      case 60003:
        showDialogIfActive(4);
        break;
      case 60104:
        showDialogIfActive(5);
        break;
      case 60105:
        showDialogIfActive(6);
        break;
      default:
        // Any other code, including an unrecognised one, shows the default failure dialog 9.
        showDialogIfActive(9);
        break;
    }
  }

}
