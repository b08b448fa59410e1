/*
 * Lets a tester type a level, experience, pearl count and coin count that overwrite the shared
 * player data, then jump to the main menu. onCreate binds the fields and fetches the player data;
 * the set button's click applies each non-empty numeric field. An analytics session is opened in
 * onStart and closed in onStop.
 */
package com.minetia.aquapets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.flurry.android.FlurryAgent;

/** Developer testing option. */
public class DebugActivity extends Activity implements View.OnClickListener {

    private static EditText levelInput;

    private static EditText expInput;

    private static EditText pearlInput;

    private static EditText coinInput;

    private static ImageView setButton;

    private static Button serverButton;

    private static PlayerData playerData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug);
        levelInput = (EditText) findViewById(R.id.debugLevel);
        expInput = (EditText) findViewById(R.id.debugExp);
        pearlInput = (EditText) findViewById(R.id.debugPearl);
        coinInput = (EditText) findViewById(R.id.debugCoin);
        setButton = (ImageView) findViewById(R.id.debugSetButton);
        setButton.setOnClickListener(this);
        serverButton = (Button) findViewById(R.id.serverSelectionButton);
        // The server button shows the same fixed label on creation and on every tap.
        serverButton.setText("Staging server: false");
        serverButton.setOnClickListener(this);

        playerData = BPApplication.getPlayerData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onClick(View view) {
        if (view == setButton) {
            // Each field is handled separately: an empty field leaves its value unchanged, and a
            // non-numeric one is logged and skipped while the remaining fields are still applied.
            String priorityInputNumber = levelInput.getText().toString();
            try {
                if (priorityInputNumber.length() > 0) {
                    // The typed level is one-based and stored zero-based, so entering 10 stores 9,
                    // which the shop shows as 10 again.
                    playerData.level = Integer.parseInt(priorityInputNumber) - 1;
                }
            } catch (NumberFormatException e) {
                Logger.logInfo("invalid level number");
            }

            priorityInputNumber = expInput.getText().toString();
            try {
                if (priorityInputNumber.length() > 0) {
                    playerData.experience = Integer.parseInt(priorityInputNumber);
                }
            } catch (NumberFormatException e) {
                Logger.logInfo("invalid experience number");
            }

            priorityInputNumber = pearlInput.getText().toString();
            try {
                if (priorityInputNumber.length() > 0) {
                    playerData.pearls = Integer.parseInt(priorityInputNumber);
                }
            } catch (NumberFormatException e) {
                Logger.logInfo("invalid pearl number");
            }

            priorityInputNumber = coinInput.getText().toString();
            try {
                if (priorityInputNumber.length() > 0) {
                    playerData.coins = Integer.parseInt(priorityInputNumber);
                }
            } catch (NumberFormatException e) {
                Logger.logInfo("invalid coin number");
            }

            // Opens the main menu after applying the values; nothing here saves the player data.
            startActivity(new Intent(getApplicationContext(), GameMainMenuActivity.class));
        } else if (view == serverButton) {
            serverButton.setText("Staging server: false");
        }
    }
}
