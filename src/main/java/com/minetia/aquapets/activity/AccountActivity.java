/*
 * Lets the player enter a username, email and password, prefilled from the default shared
 * preferences, and submits them to the user API's signup off the main thread. The click listener
 * checks the fields, then starts an AccountSaver with the username, password, email and stored id.
 * AccountSaver calls signup in the background. On success it writes the returned id, the username
 * and the email back to preferences, opens GameMainMenuActivity and finishes this activity. On
 * failure it only shows a toast and leaves preferences unchanged.
 */
package com.minetia.aquapets.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.ApiFactory;
import com.minetia.aquapets.utilities.BPDebug;
import com.minetia.aquapets.utilities.StringValidator;

public class AccountActivity extends Activity {
  private SharedPreferences pref;
  private SharedPreferences.Editor editor;
  private EditText fldUsername;
  private EditText fldEmail;
  private EditText fldPass;
  private EditText fldPassConfirm;
  
  private OnClickListener signupClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      String username = fldUsername.getText().toString();
      String email = fldEmail.getText().toString();
      String confirm = fldPassConfirm.getText().toString();
      String pass = fldPass.getText().toString();
      // The id stored under "com.minetia.aquapets" is null when none has been saved; it is passed
      // to signup as is, and the value signup returns replaces it.
      String id = pref.getString("com.minetia.aquapets", null);
            
      // Only username and email are required; an empty password passes as long as the confirmation
      // field is also empty.
      if(StringValidator.isEmpty(username) || 
          StringValidator.isEmpty(email)) {
        Toast.makeText(AccountActivity.this, 
            "Username and email fields cannot be empty", 
            Toast.LENGTH_SHORT).show();
      }
      else if(!confirm.equals(pass)) {
        Toast.makeText(AccountActivity.this, 
            "Password and password confirmation fields must be identical", 
            Toast.LENGTH_SHORT).show();
      }
      else {
        // The array order must match the indexes read in doInBackground: 0 username, 1 password, 2
        // email, 3 id.
        new AccountSaver().execute(new String[]{username, pass, email, id});
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BPDebug.log("CREATION OF ACCOUNT ACTIVITY");
    setContentView(R.layout.account);
    
    pref = PreferenceManager.getDefaultSharedPreferences(this);
    // The editor is created once here and reused by AccountSaver, so onCreate must have run before
    // any signup completes.
    editor = pref.edit();
    Typeface tf = Typeface.createFromAsset(getAssets(), 
        "fonts/simsunb.ttf");
    
    fldUsername = (EditText) findViewById(R.id.fld_username);
    fldUsername.setTypeface(tf);
    String username = pref.getString("com.minetia.gamename.username", null);
    if(username != null) {
      fldUsername.setText(username);
    }
    
    fldEmail = (EditText) findViewById(R.id.fld_email);
    String email = pref.getString("com.minetia.gamename.email", null);
    if(email != null) {
      fldEmail.setText(email);
    }
    fldEmail.setTypeface(tf);
    
    fldPass = (EditText) findViewById(R.id.fld_pass);
    fldPass.setTypeface(tf);
    // A saved password is filled in here but the confirmation field is not, so the user must
    // retype it to pass the equality check.
    String pass = pref.getString("com.minetia.gamename.password", null);
    if(pass != null) {
      fldPass.setText(pass);
    }
    
    fldPassConfirm = (EditText) findViewById(R.id.fld_confirm_pass);
    fldPassConfirm.setTypeface(tf);
    
    Button button = (Button) findViewById(R.id.btn_signup);
    button.setTypeface(tf);
    button.setOnClickListener(signupClickListener);
  }
  
  /**
   * Results are kept in fields because doInBackground returns nothing; onPostExecute runs
   * afterwards on the UI thread and reads uname, email, id and err.
   */
  private class AccountSaver extends AsyncTask<String, Void, Void> {
    private String uname;
    private String pass;
    private String email;
    private String id;
    private Exception err;

    @Override
    protected Void doInBackground(String... params) {
      uname = params[0];
      pass = params[1];
      email = params[2];
      id = params[3];
      
      try {
        // On success id is overwritten with the id signup returns; on an exception it keeps the
        // value passed in, but err is set, so that value is never saved.
        id = ApiFactory.getUserApi(AccountActivity.this).signup(
            uname, pass, email, id);
      } catch (Exception e) {
        // Catching every exception means any signup failure reaches onPostExecute as err instead
        // of ending the background thread.
        err = e;
      }
      
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if(err == null) {
        editor.putString("com.minetia.aquapets", id);
        editor.putString("com.minetia.gamename.username", uname);
        editor.putString("com.minetia.gamename.email", email);
        // The stored password entry is removed only when the submitted password is non-empty; an
        // empty password leaves any saved entry in place.
        if(!StringValidator.isEmpty(pass)) {
          editor.remove("com.minetia.gamename.password");
        }
        // commit writes synchronously, so the values are stored before GameMainMenuActivity
        // starts.
        editor.commit();
        startActivity(new Intent(AccountActivity.this, 
            GameMainMenuActivity.class));
        BPDebug.log("FINISH ACCOUNT ACTIVITY");
        // Finishing removes this screen, so going back from the main menu does not return here.
        finish();
      }
      else {
        Toast.makeText(AccountActivity.this, 
            "Unable to update player data. Try again.", 
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
