/*
 * Runs the game's account flow: linking an e-mail on first run, checking a code the player enters,
 * recovering an account on a new device, choosing a nickname, and saving or loading the game on
 * the server. onCreate picks the first screen from the session status. Each screen builder calls
 * setContentView and rebinds the widget fields, and onClick turns taps into ServerApi calls.
 * Replies come back through the two onResponse methods, which hide spinners and choose the next
 * screen from the status code and message key. Static fields carry addresses and the exitOnly and
 * hasTempAccount flags across screens and across new instances in the same process; SessionState2
 * holds the login flag, e-mail link and token.
 */
package com.minetia.aquapets.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.StringUtils;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration and account-recovery screen. Each step swaps the whole content view, so the view
 * fields only point at widgets of the screen built last. Server replies arrive in the two onResponse
 * methods (success, failure), which pick the next screen.
 */
public class RegistrationActivity extends BPActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, Button.OnClickListener{
	
	/**
	 * Dialog ids passed to showDialogIfActive and matched again in onCreateDialog and
	 * onPrepareDialog.
	 */
	private static final int NICKNAME_DIALOG_ID = 3;
	private static final int SAVE_GAME_DIALOG_ID = 1;
	private static final int LOAD_GAME_DIALOG_ID = 2;
	/**
	 * Base ids for the views built in code. Row i of the account list gets container id
	 * EMAIL_VIEW_ID + i and check mark id CHECKMARK_EMAIL_ID + i, so row 2 gets 12302 and 59002.
	 * onClick subtracts the base from the container id to find the row again.
	 */
	private static final int PERSONAL_EMAIL_ID = 56000;
	private static final int CHECKMARK_EMAIL_ID = 59000;
	private static final int EMAIL_VIEW_ID = 12300;	
	/**
	 * Static, so these survive a new instance of the activity. originalEmail keeps the address
	 * typed at link time. emailAddress can later be replaced by the session's e-mail link, and
	 * calls fall back to originalEmail when emailAddress is blank.
	 */
	private static String emailAddress;
	private static String originalEmail;
	/**
	 * Set by failure replies that end the flow. While it is true the play button is labelled exit
	 * and closes the screen without opening the main menu. A nickname, save or load success clears
	 * it.
	 */
	private static boolean exitOnly = false;
	/**
	 * Passed to ServerApi.register. It is true when the address came from a ticked device account
	 * row rather than from the text field.
	 */
	private static boolean useSelectedEmail = false;
	/**
	 * Set when a 60000 or 60004 failure switches to recovery. After that, a successful recovery or
	 * an unconfirmed-email token skips the nickname screen.
	 */
	private static boolean hasTempAccount = false;


	private EditText emailEditText;
	private EditText codeEditText;
	private TextView emailExplanationText;
	private TextView chooseEmailText;
	private TextView infoText;
	private TextView infoTextB;
	private TextView joinPartyText;
	
	private RelativeLayout emailSelectionArea;

	
	
	Button playButton;
	private Button linkButton;
	private Button continueButton;
	private Button submitButton;
	private Button sendCodeButton;
	private Button saveButton;
	private Button loadButton;
	Button nicknameButton;
	ProgressBar networkSpinner;
	private ProgressBar sendCodeSpinner;
	private TextView letsPlayText;
	private TextView tryAgainText;
	TextView nicknameInvalidText;
	ImageView nicknameInvalidImage;
	private EditText nicknameField;
	ImageView errorIcon;
	
	
	/**
	 * selectedEmailId is 0 when no account row is ticked; otherwise it is the id of the visible
	 * check mark. selectedEmail holds that row's address, or the typed address once link is
	 * pressed.
	 */
	private String selectedEmail = null;
	private int selectedEmailId = 0;
	/**
	 * Set only for a code request made after a failure screen has been shown. On the next failure
	 * screen it hides the send-code button and shows the another-code-sent text.
	 */
	private boolean recoverRequested = false;
	/**
	 * Position in the fourteen-step cycle of screens stepped through by taps on errorIcon; it
	 * wraps to 0 after step 13.
	 */
	int errorStep;
	/**
	 * Becomes true once the failure screen has been built. A code request made before then, from
	 * the plain code screen, does not set recoverRequested.
	 */
	private boolean retrievalFailShown = false;
	
	/**
	 * Kept across screen rebuilds, so the nickname screen shown again after a 60008 rejection
	 * keeps the entered text instead of offering a new suggestion.
	 */
	String nickname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first screen depends on the SessionState2 status: 0 is e-mail linking, 1 is new device, 3
		// is nickname and 4 is unconfirmed e-mail. Any other value shows the generic welcome.
		switch(SessionState2.getStatus()){
		case 0:
			setupLinkLayout();
		break;
		case 1:
			setupNewDeviceView();
		break;
		case 3:
			showNicknameView(false);
		break;
		case 4:
			showRetrievalFailView(resources.getString(R.string.registered_unconfirmed_email_title),
					resources.getString(R.string.registered_unconfirmed_email_message),
					resources.getString(R.string.register_unconfirmed_email_submessage));
		break;
		default:
			showWelcomeView(resources.getString(R.string.register_welcome_noname),
					resources.getString(R.string.bpapi_success_default_message),true);
		}
		Logger.logInfo("OPENING REGISTRATION EMAIL LINKING ACTIVITY DONE");

	}
	
	/**
	 * Adds one row for each Google account on the device: a toggle button, a hidden check mark
	 * whose tag holds the address, and the address text. Requires emailSelectionArea to be bound
	 * first. Marks the session logged in when at least one account exists and logged out
	 * otherwise; a later link with a typed address sets it back to logged out.
	 */
	private void addEmailOptions(){
		
		AccountManager am = AccountManager.get(this);
		Account[] accounts = am.getAccountsByType("com.google");
		
		if(accounts.length>0){
		String[] emails = new String[accounts.length];
		
		SessionState2.setLoggedIn(true);
		
		for(int i = 0; i<accounts.length; i++){
			emails[i] = accounts[i].name;
		}
		
		Context context = getApplicationContext();
		Resources appResources = context.getResources();
		
		
		for(int i = 0; i<emails.length; i++){
			RelativeLayout emailContainer = new RelativeLayout(context);
			emailContainer.setId(i+EMAIL_VIEW_ID);
			RelativeLayout.LayoutParams selectionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			selectionParams.addRule(RelativeLayout.ALIGN_LEFT);
			selectionParams.setMargins(resources.getDimensionPixelOffset(R.dimen.email_field_marginTop), resources.getDimensionPixelOffset(R.dimen.email_field_marginBottom), 0, 0);
			
			
			final Button personalEmail = new Button(context);
			personalEmail.setId(PERSONAL_EMAIL_ID);
			personalEmail.setBackgroundDrawable(appResources.getDrawable(R.drawable.button_gray_dialog));
			personalEmail.setOnClickListener(this);
			emailContainer.addView(personalEmail, selectionParams);
			
			ImageView checkMark = new ImageView(context);
			checkMark.setBackgroundDrawable(appResources.getDrawable(R.drawable.icon_checkmark));
			checkMark.setId(CHECKMARK_EMAIL_ID+i);
			checkMark.setVisibility(View.INVISIBLE);
			// The tag is read back in onClick when this row is ticked, so the address needs no
			// separate list.
			checkMark.setTag(emails[i]);
			emailContainer.addView(checkMark,selectionParams);
			
			RelativeLayout.LayoutParams emailParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			emailParams.setMargins(15, 0, 0, 0);
			emailParams.addRule(RelativeLayout.RIGHT_OF, PERSONAL_EMAIL_ID);
			emailParams.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView personalEmailAddress = new TextView(context);
			personalEmailAddress.setText(emails[i]);
			personalEmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.email_textSize));
			personalEmailAddress.setTypeface(BPApplication.getWonkersFont());
			personalEmailAddress.setTextColor(Color.WHITE);
			
			
			
			emailContainer.addView(personalEmailAddress,emailParams);
			
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
			relativeParams.setMargins(20, 0, 0, 0);
						
			// The first row has no BELOW rule and sits at the top. Each later row is placed under
			// the child added just before it, found at index i-1.
			if(i>0){
				relativeParams.addRule(RelativeLayout.BELOW, emailSelectionArea.getChildAt(i-1).getId());
			}
			
			emailSelectionArea.addView(emailContainer,relativeParams);
			
		}
		}else{
			SessionState2.setLoggedIn(false);
		}
	}
	
	/**
	 * Saves player data every time the screen leaves view, so progress survives even if the flow
	 * is abandoned halfway.
	 */
	@Override
	public void onStop(){
		super.onStop();
		((BPApplication) getApplication()).savePlayerData(playerData);
	}
	
	/**
	 * Reloads player data and sets up the looping background track each time the screen returns.
	 * Playback starts only when music is enabled and the window has focus.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		playerData = BPApplication.getPlayerData();
		musicPlayer = ((BPApplication)getApplicationContext()).musicPlayer;
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2f, 0.2f);
		musicPlayer.setLooping(true);
		if(playerData.musicOn && this.hasWindowFocus()){
			musicPlayer.play();
		}
	}
	
	/**
	 * Dispatches every tap by comparing the view with the current widget fields. Account rows are
	 * matched by id instead, because they are created in code and all share one button id.
	 */
	public void onClick(View view){
		int i;
		// getParent() is null when the activity is not embedded in another one. Only then, and
		// only when exitOnly is false, does leaving this screen open the main menu; finish runs in
		// every case.
		if(view==playButton){
			if(getParent()==null&&!exitOnly){
				startActivity(new Intent(getApplicationContext(),GameMainMenuActivity.class));
			}
			finish();
		}else if(view==linkButton){
			// A typed address counts only when no row is ticked. It becomes selectedEmail and both
			// static addresses, and the session is marked logged out.
			if(selectedEmailId==0 && emailEditText.getText().toString().length()>0){
				selectedEmail = emailEditText.getText().toString();
				emailAddress = selectedEmail;
				originalEmail = selectedEmail;
				useSelectedEmail = false;
				SessionState2.setLoggedIn(false);
			}else if(selectedEmailId>0 ){
				useSelectedEmail = true;
			}
			
			// For example, with no row ticked and no address captured yet, selectedEmail is null,
			// so only a toast appears and nothing is sent.
			if(selectedEmailId==0 && (selectedEmail==null)){
				Toast.makeText(getApplicationContext(), resources.getString(R.string.register_select_email), Toast.LENGTH_SHORT).show();
			}
			else{
				// Buttons stay hidden while the request runs; a reply that rebuilds the screen
				// brings them back.
				playButton.setVisibility(View.INVISIBLE);
				linkButton.setVisibility(View.INVISIBLE);
				networkSpinner.setVisibility(View.VISIBLE);
				// Sends the chosen address with the current save JSON, level, icon and default
				// tank, plus whether the address came from a device account.
				ServerApi.register((BPApplication)getApplication(),this, selectedEmail, playerData.toJson(),playerData.level, SessionState2.getUserIcon(),playerData.getDefaultTankJson(),useSelectedEmail);
			}
				
		}else if(view==continueButton){
			// Copies the session's e-mail link into emailAddress before the code screen opens, so
			// later calls can fall back to it if the link is cleared.
			emailAddress = SessionState2.getEmailLink();
			setupRetrievalView();
			  
		}else if(view.getId()==PERSONAL_EMAIL_ID){
			// Recovers the row index from the parent container's id. For example, container 12301
			// gives i = 1 and check mark 59001.
			i = ((View)view.getParent()).getId()-EMAIL_VIEW_ID;
			// Ticking a row shows its mark, hides any previously ticked mark and fills the text
			// field with the address, so at most one row is selected at a time.
			if(findViewById(CHECKMARK_EMAIL_ID+i).getVisibility()==View.INVISIBLE){
				findViewById(CHECKMARK_EMAIL_ID+i).setVisibility(View.VISIBLE);
				if(selectedEmailId != 0){
					findViewById(selectedEmailId).setVisibility(View.INVISIBLE);
				}
				selectedEmailId = CHECKMARK_EMAIL_ID+i;
				selectedEmail = (String) findViewById(selectedEmailId).getTag();
				emailEditText.setText(selectedEmail);
				Logger.logInfo(selectedEmail+"");			}
			else if(findViewById(CHECKMARK_EMAIL_ID+i).getVisibility()==View.VISIBLE){
				findViewById(CHECKMARK_EMAIL_ID+i).setVisibility(View.INVISIBLE);
				emailEditText.setText("");
				selectedEmailId = 0;
				selectedEmail = null;
			}
		}else if(view==submitButton){
			if(StringUtils.isBlank(codeEditText.getText())){
				Toast.makeText(getApplicationContext(), resources.getString(R.string.register_enter_code), Toast.LENGTH_SHORT).show();
			}
			else{
				// Address order: the session e-mail link if non-blank, then emailAddress if
				// non-blank, then originalEmail as it is.
				String email = !StringUtils.isBlank(SessionState2.getEmailLink())?SessionState2.getEmailLink():(!StringUtils.isBlank(emailAddress)?emailAddress:originalEmail);
				// A logged-in session recovers with the token and the code. Otherwise the code is
				// checked, after the fallback address is stored as the session link.
				if(SessionState2.isLoggedIn()){
					ServerApi.attemptRecovery((BPApplication)getApplication(),
							this,
							email,
							SessionState2.getToken(),
							codeEditText.getText().toString());
				    networkSpinner.setVisibility(View.VISIBLE);
				    submitButton.setVisibility(View.INVISIBLE);
				    // Removing the listener blocks a second submit while the request runs; the
				    // next screen build sets it again.
				    submitButton.setOnClickListener(null);
				}
				else{
					networkSpinner.setVisibility(View.VISIBLE);
				    submitButton.setVisibility(View.INVISIBLE);
				    submitButton.setOnClickListener(null);
				    SessionState2.setEmailLink(!StringUtils.isBlank(emailAddress)?emailAddress:originalEmail);
					ServerApi.checkSecretCode((BPApplication)getApplication(), this,email, SessionState2.getToken(), codeEditText.getText().toString());
				}
				
			}
		}else if(view==sendCodeButton){
			// Throttled by SessionState2.isSyncDue. The last sync time is set when a
			// bpapi_success_set_recover reply arrives.
			if(SessionState2.isSyncDue(System.currentTimeMillis())){
				sendCodeButton.setVisibility(View.INVISIBLE);
				sendCodeSpinner.setVisibility(View.VISIBLE);
				// Counts as a repeat request only once a failure screen exists;
				// showRetrievalFailView reads the flag.
				if(retrievalFailShown){
				recoverRequested = true;
				}
				sendCodeButton.setOnClickListener(null);
				// Session link if non-empty, else emailAddress if non-blank, else originalEmail.
				String email = SessionState2.getEmailLink().length()>0?SessionState2.getEmailLink():(!StringUtils.isBlank(emailAddress)?emailAddress:originalEmail);
				ServerApi.requestPasswordRecovery((BPApplication)getApplication(), this, email);
			}
			else{
				Toast.makeText(getApplicationContext(), resources.getString(R.string.sent_recovery_email_already), Toast.LENGTH_LONG).show();
			}
		}else if(view == loadButton){
			showDialogIfActive(LOAD_GAME_DIALOG_ID);
		}else if(view == saveButton){
			showDialogIfActive(SAVE_GAME_DIALOG_ID);
		}else if(view == errorIcon){
			// Each tap shows the next screen in a fixed cycle. Steps 0 to 5 and 9 to 12 show error
			// messages, 6 the code screen, 7 and 8 retrieval failures, and 13 the success screen,
			// after which the step resets. For example, errorStep 6 opens the code screen and
			// leaves 7 for the next tap.
			switch(errorStep){
			case 0: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_failure_server_not_available"),
      				false);
			errorStep++;
			break;
			case 1: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_failure_server_maintenance"),
      				false);
			errorStep++;
			break;
			case 2: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_account_locked"),
      				false);
			errorStep++;
			break;
			case 3: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_exceeded_pin_recovery_attempts"),
      				false);
			errorStep++;
			break;
			case 4: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_recovery_limit_exceeded"),
      				false);
			errorStep++;
			break;
			case 5: showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_exceeded_pin_recovery_time_limit"),
      				false);
			errorStep++;
			break;
			case 6: setupRetrievalView();
			errorStep++;
			break;
			case 7:
				 showRetrievalFailView(resources.getString(R.string.account_retrieval_title),
     				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_invalid_recovery_pin"),
     			    resources.getString(R.string.incorrect_pin_submessage));
				 errorStep++;
				 break;
			case 8:
      			showRetrievalFailView(resources.getString(R.string.account_retrieval_title),
          				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_account_no_recovery"),
          				resources.getString(R.string.no_pin_submessage));
      		 errorStep++;
			 break;
			case 9: showWelcomeView(resources.getString(R.string.str_error),
     				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_aquapets_no_save"),
     				false);
     		errorStep++;
			break;
			case 10: showWelcomeView(resources.getString(R.string.str_error),
     				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_invalid_signature_message"),
     				false);
			errorStep++;
			break;
			case 11: showWelcomeView(resources.getString(R.string.str_error),
     				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_illegal_save_message"),
     				false);
			errorStep++;
			break;
			case 12: showWelcomeView(resources.getString(R.string.str_error),
     				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_session_invalid_message"),
     				false);
			errorStep++;
			break;
			case 13: setupRetrievalSuccessView();
			errorStep= 0;
			break;
			}
		}else if(view==nicknameButton){
			nickname = nicknameField.getText().toString().trim();
			
			// The nickname must be 5 to 16 characters, starting and ending with a letter or digit,
			// with letters, digits or underscores between. "a_b_c" passes, while "_abcd" (leading
			// underscore) and "abcd" (only four characters) fail.
			Pattern p = Pattern.compile("\\A[a-zA-Z0-9]\\w{3,14}[a-zA-Z0-9]\\z");
			Matcher m = p.matcher(nickname);
			if(!m.matches()){
				Toast.makeText(getApplicationContext(), resources.getString(R.string.nickname_invalid_message), Toast.LENGTH_LONG).show();
				Logger.logWarning(String.format("NICKNAME '%s' INVALID", nickname));
			}else{
				// onPrepareDialog puts this nickname into the confirmation text before the dialog
				// shows.
				showDialogIfActive(NICKNAME_DIALOG_ID);
			}
		}
	}

	/**
	 * Builds the e-mail linking screen: device account rows, if any, then the free-text field
	 * under them. The play field is bound to this layout's cancel button.
	 */
	private void setupLinkLayout(){
		setContentView(R.layout.registration_link_account);
		Logger.logInfo("OPENING REGISTRATION EMAIL LINKING");

		networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
		networkSpinner.setVisibility(View.INVISIBLE);
		joinPartyText = (TextView) findViewById(R.id.textJoinParty);
		joinPartyText.setTypeface(BPApplication.getWonkersFont());
		joinPartyText.setTextColor(Color.WHITE);
		emailExplanationText = (TextView) findViewById(R.id.textEmailExplanation);
		emailExplanationText.setTypeface(BPApplication.getWonkersFont());
		emailExplanationText.setTextColor(Color.WHITE);
		chooseEmailText = (TextView) findViewById(R.id.chooseEmail);
		chooseEmailText.setTypeface(BPApplication.getWonkersFont());
		chooseEmailText.setTextColor(Color.WHITE);
		playButton = (Button) findViewById(R.id.cancelButton);
		playButton.setTypeface(BPApplication.getWonkersFont());
		playButton.setOnClickListener(this);
		linkButton = (Button) findViewById(R.id.linkButton);
		linkButton.setTypeface(BPApplication.getWonkersFont());
		linkButton.setOnClickListener(this);
		linkButton.setVisibility(View.VISIBLE);
		letsPlayText = (TextView) findViewById(R.id.textLetsPlay);
		letsPlayText.setTypeface(BPApplication.getWonkersFont());
		letsPlayText.setTextColor(Color.WHITE);
		
		emailSelectionArea = (RelativeLayout) findViewById(R.id.emailSelectionArea);
		if(!getResources().getBoolean(R.bool.is_device_kindle)){addEmailOptions();} // Google accounts are not listed on Kindle devices.
		addEmailInputField();
	}

	/**
	 * Adds the free-text address field below the last child of emailSelectionArea, so it must run
	 * after addEmailOptions. When there are no account rows, an empty container is added first to
	 * give the field something to anchor to, and the prompt changes to ask for a typed address.
	 */
	private void addEmailInputField() {
		emailEditText = new EditText(getApplicationContext());
		emailEditText.setBackgroundDrawable(resources.getDrawable(R.drawable.rounded_edittext));
		// Shows the keyboard layout for e-mail addresses in a plain text field.
		emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
		emailEditText.setTypeface(BPApplication.getWonkersFont());
		emailEditText.setSingleLine();
		emailEditText.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams emailEditParams = new RelativeLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.email_edittext_width),resources.getDimensionPixelOffset(R.dimen.emailTextHeight));
		emailEditParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emailEditParams.setMargins(0, resources.getDimensionPixelOffset(R.dimen.email_field_marginTop), 0, 0);
		
		if(emailSelectionArea.getChildCount()<=0){
			RelativeLayout emailInputArea = new RelativeLayout(getApplicationContext());
			RelativeLayout.LayoutParams emailAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			emailAreaParams.addRule(RelativeLayout.ALIGN_LEFT);
			emailAreaParams.setMargins(20, 0, 0, 0);
			
			emailSelectionArea.addView(emailInputArea, emailAreaParams);
			chooseEmailText.setText(resources.getString(R.string.enterEmail));
		}
		
		emailEditParams.addRule(RelativeLayout.BELOW, emailSelectionArea.getChildAt(emailSelectionArea.getChildCount()-1).getId());

		emailSelectionArea.addView(emailEditText, emailEditParams);
	}
	
	/**
	 * Shared end screen for successes and errors. Every error path passes changed=false, which
	 * hides the let's-play line; exitOnly relabels the play button as exit.
	 */
	private void showWelcomeView(String title, String message, boolean changed){
		setContentView(R.layout.registration_welcome);
		((TextView) findViewById(R.id.textTitle)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.textTitle)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.textTitle)).setText(title);
		((TextView) findViewById(R.id.textMessage)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.textMessage)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.textMessage)).setText(message);
		((TextView) findViewById(R.id.textLetsPlay)).setTypeface(BPApplication.getWonkersFont());
		if(!changed){
			((TextView) findViewById(R.id.textLetsPlay)).setVisibility(View.INVISIBLE);
		}
		((TextView) findViewById(R.id.textLetsPlay)).setTextColor(Color.WHITE);
		playButton = (Button) findViewById(R.id.playButton);
		if(exitOnly){
			playButton.setText(resources.getString(R.string.button_exit));
		}
		playButton.setTypeface(BPApplication.getWonkersFont());
		playButton.setOnClickListener(this);
	}
	
	/**
	 * Screen for a session marked as a new device. Its only action, continue, leads to the code
	 * screen.
	 */
	private void setupNewDeviceView(){
		setContentView(R.layout.registration_new_device);
		((TextView) findViewById(R.id.titleText)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.infoText)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.infoText)).setTextColor(Color.WHITE);
		continueButton = (Button) findViewById(R.id.continueButton);
		continueButton.setTypeface(BPApplication.getWonkersFont());
		continueButton.setOnClickListener(this);
	}
	
	/**
	 * Code entry screen. It re-fetches both spinners and re-arms submit and send-code, whose
	 * listeners onClick removes while a request is out. On this layout, submit is the view with
	 * the playButton id.
	 */
	private void setupRetrievalView(){
		setContentView(R.layout.registration_retrieval);
		networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
		networkSpinner.setVisibility(View.INVISIBLE);
		sendCodeSpinner = (ProgressBar) findViewById(R.id.sendCodeSpinner);
		sendCodeSpinner.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.titleText)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.titleText)).setText(resources.getString(R.string.account_retrieval_title));
		infoText = (TextView) findViewById(R.id.infoText);
		infoText.setTypeface(BPApplication.getWonkersFont());
		infoText.setTextColor(Color.WHITE);
		infoTextB = (TextView) findViewById(R.id.infoTextB);
		infoTextB.setTypeface(BPApplication.getWonkersFont());
		infoTextB.setTextColor(Color.WHITE);
		codeEditText = (EditText) findViewById(R.id.enterCode);
		codeEditText.setTextColor(Color.BLACK);
		codeEditText.setTypeface(BPApplication.getWonkersFont());
		submitButton = (Button) findViewById(R.id.playButton);
		submitButton.setTypeface(BPApplication.getWonkersFont());
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.VISIBLE);
		sendCodeButton = (Button) findViewById(R.id.sendCodeButton);
		sendCodeButton.setTypeface(BPApplication.getWonkersFont());
		sendCodeButton.setOnClickListener(this);
	}
	
	/**
	 * Shown once a logged-in session has recovered its account. It offers save, which uploads this
	 * device's game, or load, which fetches the server's game; each goes through a confirm dialog.
	 */
	private void setupRetrievalSuccessView(){
		setContentView(R.layout.registration_retrieval_success);
		Logger.logWarning("Recover success view");
		
		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setTypeface(BPApplication.getWonkersFont());
		saveButton.setTextColor(Color.WHITE);
		saveButton.setOnClickListener(this);
		
		loadButton = (Button) findViewById(R.id.loadButton);
		loadButton.setVisibility(View.VISIBLE);
		loadButton.setTypeface(BPApplication.getWonkersFont());
		loadButton.setTextColor(Color.WHITE);
		loadButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.textTitle)).setTypeface(BPApplication.getWonkersFont());
		((TextView)findViewById(R.id.textTitle)).setTextColor(Color.WHITE);
		((TextView)findViewById(R.id.textMessage)).setTypeface(BPApplication.getWonkersFont());
		((TextView)findViewById(R.id.textMessage)).setTextColor(Color.WHITE);
		networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
		networkSpinner.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Failure or unconfirmed-email screen with the same code entry and send-code controls as the
	 * code screen, plus a try-again line.
	 */
	private void showRetrievalFailView(String title, String info, String infoB){
		setContentView(R.layout.registration_retrieval_fail);
		networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
		networkSpinner.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.titleText)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.titleText)).setText(title);
		((TextView) findViewById(R.id.infoText)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.infoText)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.infoText)).setText(info);
		((TextView) findViewById(R.id.infoTextB)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.infoTextB)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.infoTextB)).setText(infoB);
		
		tryAgainText = (TextView)findViewById(R.id.tryAgainText);
		tryAgainText.setTypeface(BPApplication.getWonkersFont());
		tryAgainText.setTextColor(Color.WHITE);
		
		codeEditText = (EditText) findViewById(R.id.enterCode);
		codeEditText.setTextColor(Color.BLACK);
		codeEditText.setTypeface(BPApplication.getWonkersFont());
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setTypeface(BPApplication.getWonkersFont());
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.VISIBLE);
		sendCodeButton = (Button) findViewById(R.id.sendCodeButton);
		sendCodeButton.setVisibility(View.VISIBLE);
		sendCodeButton.setTypeface(BPApplication.getWonkersFont());
		sendCodeSpinner = (ProgressBar) findViewById(R.id.sendCodeSpinner);
		sendCodeSpinner.setVisibility(View.INVISIBLE);
		Logger.logInfo("SWITCH TO SAVE FAIL RETRIEVE "+recoverRequested+" "+retrievalFailShown);
		// After a repeat code request, send-code stays hidden and has no listener, and the text
		// says another code was sent. Example: the first failure screen sets retrievalFailShown; a
		// send-code tap then sets recoverRequested; the next failure screen hides the button.
		if(recoverRequested && retrievalFailShown){
			sendCodeButton.setVisibility(View.INVISIBLE);
			
			tryAgainText.setText(resources.getString(R.string.bpapi_another_pin_sent));
		}else{
		sendCodeButton.setOnClickListener(this);
		}
		// Set after the check above, so the first build always offers send-code.
		retrievalFailShown = true;
	}
	
	/**
	 * Nickname screen. invalid=true shows the red rejection text and icon, which is used for a
	 * 60008 reply.
	 */
	private void showNicknameView(boolean invalid) {
		setContentView(R.layout.registration_set_nickname);
		networkSpinner = (ProgressBar) findViewById(R.id.networkSpinner);
		networkSpinner.setVisibility(View.INVISIBLE);

	
		nicknameInvalidText = (TextView) findViewById(R.id.textNicknameInvalid);
		nicknameInvalidText.setTypeface(BPApplication.getWonkersFont());
		nicknameInvalidText.setTextColor(Color.RED);
		
		nicknameInvalidText.setVisibility(invalid?View.VISIBLE:View.INVISIBLE);
		
		nicknameInvalidImage = (ImageView) findViewById(R.id.imageNicknameInvalid);
		nicknameInvalidImage.setVisibility(invalid?View.VISIBLE:View.INVISIBLE);
		
		nicknameButton = (Button) findViewById(R.id.nameButton);
		nicknameButton.setTypeface(BPApplication.getWonkersFont());
		nicknameButton.setVisibility(View.VISIBLE);
		nicknameButton.setOnClickListener(this);
		
		playButton = (Button) findViewById(R.id.cancelButton);
		playButton.setTypeface(BPApplication.getWonkersFont());
		playButton.setVisibility(View.VISIBLE);
		playButton.setOnClickListener(this);
		
		if(nickname==null || nickname.length()<=0){
			// Suggest a nickname from the linked e-mail's local part plus a random number
			Logger.logVerbose("temp email: "+SessionState2.getEmailLink());
			// If the link has no '@', the whole link is used. An empty link leaves only the
			// digits, for example "00042", which still passes the nickname pattern.
			nickname = SessionState2.getEmailLink().split("@")[0];
			// Removes every character that is not a letter, digit or underscore.
			Pattern p = Pattern.compile("[^\\w]");
			Matcher m = p.matcher(nickname);
			
			Random random = new Random();
			
			nickname = m.replaceAll("");
			// %05d pads with zeros to width 5. For example, "jo.ann@x" with random 42 gives
			// "joann" plus "00042", which is "joann00042".
			nickname = String.format("%s%05d",nickname,random.nextInt(100000));
			// Truncation can cut into the digits. A 14-character local part plus five digits is 19
			// characters, so only the first two digits are kept.
			if(nickname.length()>16){
				nickname = nickname.substring(0, 16);
			}
					
		}
		
		nicknameField = (EditText) findViewById(R.id.editNickname);
		nicknameField.setText(nickname);
		nicknameField.setTypeface(BPApplication.getWonkersFont());
		nicknameField.setTextColor(Color.BLACK);
		nicknameField.clearFocus();

		((TextView) findViewById(R.id.textJoinParty)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.textJoinParty)).setTextColor(Color.WHITE);		

		((TextView) findViewById(R.id.textNicknameExplanation)).setTypeface(BPApplication.getWonkersFont());
		((TextView) findViewById(R.id.textNicknameExplanation)).setTextColor(Color.WHITE);
	}


	
	
	
	/**
	 * Success callback. Both spinners are hidden first, and only status 20000 is handled. Inside
	 * that case each message key is tested in turn, and a matching block may call the server again
	 * or rebuild the screen.
	 */
	@Override
	public void onResponse(int status, String message,JSONObject player) {
		Logger.logWarning("RETURNED TO UI SUCCESS WITH CODE: "+status+"  "+message+"  "+player);
		Logger.logVerbose("RETURNED TO UI SUCCESS WITH CODE: "+status+" message:  "+message+"  "+player);
		if(networkSpinner!=null){networkSpinner.setVisibility(View.INVISIBLE);}
		if(sendCodeSpinner!=null){sendCodeSpinner.setVisibility(View.INVISIBLE);}
		
    	switch(status){
      	case 20000:
      		Logger.logWarning("MESSAGE = "+message);
      		// For a logged-in session the account is now recovered, and the player chooses save or
      		// load. Otherwise a fresh account still needs a nickname, while one marked by
      		// hasTempAccount goes straight to the welcome screen.
      		if(message.equalsIgnoreCase("bpapi_success_recovering_account")){
      			if(SessionState2.isLoggedIn()){
      				setupRetrievalSuccessView();
      			}else{
      				if(!hasTempAccount){
      					showNicknameView(false);
      				}else{
      					showWelcomeView(String.format(resources.getString(R.string.register_welcome_name), SessionState2.getUsername()),
      							StringUtils.getNetworkMessage(getApplicationContext(),message,resources.getString(R.string.bpapi_success_default_message)),true);
      				}
      			}
      		}
    		// A correct code is followed directly by a token request for this player.
    		if(message.equalsIgnoreCase("bpapi_success_check_secret_code")){
    			ServerApi.requestToken((BPApplication)getApplication(), this, playerData);
    		}
    		if(message.equalsIgnoreCase("bpapi_success_get_token_unconfirmed_email")){
    			// The unconfirmed-email token counts as a login, which makes later code
    			// submissions use attemptRecovery.
    			SessionState2.setLoggedIn(true);
    			
    			if(!hasTempAccount){
    			showNicknameView(false);
    			}else{
    				  setupRetrievalSuccessView();
    			}
    		}
    		
      		if(message.equalsIgnoreCase("bpapi_success_set_recover")){
      			SessionState2.setLastSync(System.currentTimeMillis());
      			
      			// Updates whichever info fields a code or failure screen bound earlier; either may
      			// still be null if no such screen has been built.
      			if(infoText!=null){
      			infoText.setText(resources.getString(R.string.bpapi_another_pin_sent));
      			}
      			if(tryAgainText!=null){
      			tryAgainText.setText(resources.getString(R.string.bpapi_another_pin_sent));
      			}
      		}
      		
      	if(message.equalsIgnoreCase("bpapi_success_registration")){
      			showNicknameView(false);	
      		}
      		if(message.equalsIgnoreCase("bpapi_success_send_unconfirmed_email")){
      			// Stores the address chosen at link time as the session link, so code submission
      			// and the nickname suggestion use it.
      			SessionState2.setEmailLink(selectedEmail);
      			showRetrievalFailView(resources.getString(R.string.registered_unconfirmed_email_title),
      					resources.getString(R.string.registered_unconfirmed_email_message),
      					resources.getString(R.string.register_unconfirmed_email_submessage));
      		}
      		if(message.equalsIgnoreCase("bpapi_success_set_nickname")){
      			// Registration is complete. A pending referrer and gift are accepted, and their
      			// own success replies below clear the stored ids, so each is sent only once.
      			exitOnly= false;
      			//show successful welcome screen!
      			SessionState2.setUsername(nickname);
      			showWelcomeView(String.format(resources.getString(R.string.register_welcome_name), SessionState2.getUsername()),
      					StringUtils.getNetworkMessage(getApplicationContext(),message,resources.getString(R.string.bpapi_success_default_message)),true);
      		
        		//check if we are setup for referral!
        		PlayerData data = BPApplication.getPlayerData();
        		String referID = data.referrerId;
        		String giftID = data.giftId;
        		if(!StringUtils.isBlank(referID)){
        			ServerApi.acceptFriendRequest((BPApplication)getApplication(), this, referID);
        		}
        		if(!StringUtils.isBlank(giftID)){
        			ServerApi.acceptGift((BPApplication)getApplication(), this, giftID);
        		}

				// Registration analytics event stamped with the current time. A JSON error is only
				// logged and does not stop the flow.
				try{
					JSONObject props = new JSONObject();
					props.put("Date", new Date(System.currentTimeMillis()).toString());
					EventTracker.trackEvent("Registration",props);
				} catch(JSONException e){
					Logger.logWarning("ERROR trying to send event: %s", "Registration");
					Logger.logWarningException(e);
				}

				EventTracker.setSuperProperty("Player Name", SessionState2.getUsername());

      		}
      		
      		if(message.equalsIgnoreCase("bpapi_success_accept_friend_req")){
      			// Clears and saves the referrer id so the friend request is not accepted again.
      			BPApplication.getPlayerData().referrerId ="";
      			((BPApplication) getApplication()).savePlayerData(BPApplication.getPlayerData());
      		}
      		if(message.equalsIgnoreCase("bpapi_success_accept_gift")){
      			BPApplication.getPlayerData().giftId ="";
      			((BPApplication) getApplication()).savePlayerData(BPApplication.getPlayerData());
      		}
      		
      		if(message.equalsIgnoreCase("bpapi_success_save_game") || message.equalsIgnoreCase("bpapi_success_load_game")){
      			exitOnly=false;
      			playerData = BPApplication.getPlayerData();
      			// Fills in the session link from the typed address when the session has none.
      			if(SessionState2.getEmailLink().length()<=0 && emailAddress.length()>0){
      				SessionState2.setEmailLink(!StringUtils.isBlank(emailAddress)?emailAddress:originalEmail);
      	      	}
      			showWelcomeView(resources.getString(R.string.register_welcome_noname),
      					StringUtils.getNetworkMessage(getApplicationContext(),message,resources.getString(R.string.bpapi_success_default_message)),true);
      			
      			ServerApi.getFriendList((BPApplication)getApplication(), this);

      			SharedPreferences sharedPrefs = this.getApplicationContext().getSharedPreferences("aqua_pets_PREFS", Context.MODE_PRIVATE);

      			Calendar calendar = Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so the
				// fifth day of the first month ends in "-1-5".
				calendar.setTimeInMillis(playerData.firstSessionEverRecorded);

      			String versionName = null;
      			try{
					  Context context = this.getApplicationContext();
					  // versionName stays null if the package lookup throws.
					  versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				}catch(Exception ex){}

				String installSource = sharedPrefs.getString("utm_source", "")+"-"+sharedPrefs.getString("utm_medium","");

      			EventTracker.setSuperProperty("Install Year-Month-Day", ""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
      			// When both utm values are missing the joined string is "-", and it is reported as
      			// an empty string instead.
      			EventTracker.setSuperProperty("Install Source-Medium", (installSource.equals("-")?"":installSource));
				EventTracker.setSuperProperty("Player Name", SessionState2.getUsername());
				EventTracker.setSuperProperty("Player Level", playerData.level);
				EventTracker.setSuperProperty("APK Version", versionName);
      			
      		}
      		
      	default:
      		break;
      }
	}
	
	
	
	/**
	 * Failure callback, chosen by status. Fatal statuses set exitOnly so the end screen closes
	 * instead of entering the game. 60000 and 60004 switch to account recovery, code failures show
	 * the retrieval failure screen, and unlisted statuses change nothing but the spinner.
	 */
	@Override
	public void onResponse(int status, String message, JSONObject player, String tmpRequest) {
		Logger.logWarning("RETURNED TO UI FAILURE WITH CODE: "+status+"  "+message+"  "+player);
		Logger.logVerbose("RETURNED TO UI FAILURE WITH CODE: "+status+"  "+message+"  "+player);
		// Unlike the success callback, this assumes a screen with a network spinner has been
		// built.
		networkSpinner.setVisibility(View.INVISIBLE);
		switch(status){	
		case 50000:
		case 50001:
		case 50002:
		case 60005:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), message),
      				false);
      		break;
		case 50004:
			exitOnly = true;
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_failure_deprecated_client"),
      				false);
			break;
		case 50005:
			exitOnly = true;
      		showWelcomeView(resources.getString(R.string.str_error),
      				message,
      				false);
			break;
      	case 60000:
      	case 60004:
      		Logger.logWarning("Platform "+SessionState2.getEmailLink());
      			// Moves the session link into emailAddress and clears the link, so later code
      			// calls fall back to emailAddress. Player data is saved before the screen changes.
      			hasTempAccount = true;
      			emailAddress = SessionState2.getEmailLink();
      			SessionState2.setEmailLink("");
      			((BPApplication) getApplication()).savePlayerData(playerData);
      			setupRetrievalView();
      		break;
      	case 60001:
      	case 60003:
      	case 60101:
      	case 60102:
      		exitOnly = true;
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), message),
      				false);
      		break;
      	case 60002:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_session_invalid_message"),
      				false);
      		break;
      	case 60007:
      		// A logged-in session gets the retrieval title with the server's own message;
      		// otherwise the unconfirmed-email title appears with the invalid-code message.
      		showRetrievalFailView(SessionState2.isLoggedIn()?resources.getString(R.string.account_retrieval_title):resources.getString(R.string.unconfirmed_email_failed_pin_title),
      				SessionState2.isLoggedIn()?StringUtils.getNetworkMessage(getApplicationContext(), message):StringUtils.getNetworkMessage(getApplicationContext(),"bpapi_invalid_recovery_pin"),
     			    SessionState2.isLoggedIn()?resources.getString(R.string.no_pin_submessage):resources.getString(R.string.incorrect_pin_submessage));
      		break;
      	case 60008:
      		showNicknameView(true);
      		break;
      	case 60103:
      		showRetrievalFailView(SessionState2.isLoggedIn()?resources.getString(R.string.account_retrieval_fail_title):resources.getString(R.string.unconfirmed_email_failed_pin_title),
          				StringUtils.getNetworkMessage(getApplicationContext(), message),
          				resources.getString(R.string.incorrect_pin_submessage));
      		break;
      	case 60104:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_illegal_save_message"),
      				false);
      		break;
      	case 60105:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_invalid_signature_message"),
      				false);
      		break;
      	case 60106:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), message),
      				false);
      		break;
      		
      	case 60107:
      		showWelcomeView(resources.getString(R.string.str_error),
      				StringUtils.getNetworkMessage(getApplicationContext(), "bpapi_failure_save_version_newer"),
      				false);
      		break;
      	default:
      		break;
      }
		
	}
	
	/**
	 * Confirmed from the save dialog; uploads this device's game to the account. It works only on
	 * the retrieval success screen, since it hides that screen's save and load buttons. The
	 * address is emailAddress if non-blank, else originalEmail.
	 */
	final void registerAccount(){

		
		saveButton.setVisibility(View.INVISIBLE);
		loadButton.setVisibility(View.INVISIBLE);
		networkSpinner.setVisibility(View.VISIBLE);

		String email = !StringUtils.isBlank(emailAddress)?emailAddress:originalEmail;
		ServerApi.saveGame((BPApplication)getApplication(), this, playerData.toJson(),email,playerData.level, SessionState2.getUserIcon(),playerData.getDefaultTankJson());
	}
	
	/**
	 * Confirmed from the load dialog; calls ServerApi.loadGame with the same fallback address and
	 * hides save and load while it runs.
	 */
	final void sendRecoveryEmail(){
		
		saveButton.setVisibility(View.INVISIBLE);
		loadButton.setVisibility(View.INVISIBLE);
		networkSpinner.setVisibility(View.VISIBLE);
		
		Logger.logWarning("TEMPORARY EMAIL = "+emailAddress);
		Logger.logVerbose("TEMPORARY EMAIL = "+emailAddress);
		String email = !StringUtils.isBlank(emailAddress)?emailAddress:originalEmail;
		
		ServerApi.loadGame((BPApplication)getApplication(), this, email);
	}
	
	/**
	 * Managed dialogs are created once per id and then reused, so the nickname text set here would
	 * go stale; onPrepareDialog rewrites it before each showing. Every dialog can be cancelled
	 * with back or a tap outside.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		switch(id){
			case NICKNAME_DIALOG_ID:
				builder.setTitle(resources.getString(R.string.register_confirmname_title))
				.setMessage(String.format(resources.getString(R.string.register_confirmname_text),nickname))
				.setLayoutStyle(1)
				.setPositiveButton(resources.getString(R.string.button_yes), new DialogInterface.OnClickListener(){
					
				public void onClick(DialogInterface dialog,
				int whichButton) {
					// Locks the nickname screen before the request so the name cannot be sent
					// twice.
					networkSpinner.setVisibility(View.VISIBLE);
					nicknameButton.setVisibility(View.INVISIBLE);
					playButton.setVisibility(View.INVISIBLE);
					nicknameInvalidImage.setVisibility(View.INVISIBLE);
					nicknameInvalidText.setVisibility(View.INVISIBLE);
					// The spinner and hidden buttons stay that way until an onResponse
					// rebuilds the screen.
					ServerApi.setUsername((BPApplication)getApplication(), RegistrationActivity.this, nickname);
																				dialog.dismiss();
																				}	
		  																		})
		  				.setNegativeButton(resources.getString(R.string.button_no), new DialogInterface.OnClickListener(){
																						public void onClick
																						(DialogInterface dialog,int whichButton)
																						{
		dialog.dismiss();	}});
					dialog = builder.create();
					
				break;
		case SAVE_GAME_DIALOG_ID:
			builder.setTitle(resources.getString(R.string.recovery_save_precusor_title))
			.setMessage(resources.getString(R.string.recovery_save_precusor_message)).setLayoutStyle(1)
			.setPositiveButton(resources.getString(R.string.button_yes), 
					new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {registerAccount(); dialog.dismiss();	}}).
			setNegativeButton(resources.getString(R.string.button_no), new DialogInterface.OnClickListener(){
	public void onClick( DialogInterface dialog,int whichButton) {/* User clicked Cancel.  */ dialog.dismiss();}});
	dialog = builder.create();
	break;
	
case LOAD_GAME_DIALOG_ID:
	builder.setTitle(resources.getString(R.string.recovery_load_precusor_title))
	.setMessage(resources.getString(R.string.recovery_load_precusor_message)).setLayoutStyle(1).setPositiveButton(resources.getString(R.string.button_yes),
	new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int whichButton) {
	sendRecoveryEmail(); dialog.dismiss();	}}).setNegativeButton(resources.getString(R.string.button_no), new DialogInterface.OnClickListener()
			{public void onClick( DialogInterface dialog, int whichButton) {/* User clicked Cancel.  */	dialog.dismiss();	}});		dialog = builder.create();
	break;
			}
		if(dialog!=null){
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}
		return dialog;
	}



	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch(id){
		case NICKNAME_DIALOG_ID:
			((CustomDialog) dialog).setDetailText(String.format(resources.getString(R.string.register_confirmname_text),nickname));
			break;
		}
		if(dialog!=null){
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
		}
	}
	/**
	 * No action: cancelling or dismissing a dialog leaves the current screen unchanged.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	
	
	
    
}
