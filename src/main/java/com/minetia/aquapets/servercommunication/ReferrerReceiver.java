/*
 * Handles a broadcast that carries a referrer extra. It parses that extra as a query string and
 * copies the known keys into the shared PlayerData. It then persists the result three ways:
 * PlayerDataStore saves the player data, the aqua_pets_PREFS preferences get the raw referrer and
 * four referrer fields, and ServerApi.trackInstall reports the same four values. Keys absent from
 * the referrer leave their PlayerData fields unchanged, so values from an earlier broadcast
 * survive.
 */
package com.minetia.aquapets.servercommunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.PlayerDataStore;
import com.minetia.aquapets.utilities.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logWarning(String.format("INSTALL REFERRER: %s", intent.getStringExtra("referrer")));
        PlayerData pd = BPApplication.getPlayerData();

        // Starts empty so a failed parse, or a broadcast without a referrer, matches no keys. The
        // referrer fields then keep their prior values.
        Map<String, List<String>> parsedQuery = new HashMap<>();
        try {
            if (intent.getStringExtra("referrer") != null)
             parsedQuery = new HashMap<>(StringUtils.parseQuery(intent.getStringExtra("referrer")));
            Logger.logWarning("Query looks like: " + parsedQuery);
            for(String key : parsedQuery.keySet()) {
                Logger.logWarning(String.format("\t%s: %s", key, parsedQuery.get(key)));
            }
        } catch(UnsupportedEncodingException uee) {
            Logger.logWarning("UTF-8 not supported!");
        }

        // Each key uses only the first value in its list. For example, utm_source mapped to [x, y]
        // sets referrerSource to x.
        if(parsedQuery.containsKey("invite_id")) {
            pd.referrerId = parsedQuery.get("invite_id").get(0);
            Logger.logWarning("referrer ID set to " + pd.referrerId);
        }
        if(parsedQuery.containsKey("utm_source")) {
            pd.referrerSource = parsedQuery.get("utm_source").get(0);
            Logger.logWarning("referrer source set to " + pd.referrerSource);
        }
        if(parsedQuery.containsKey("utm_medium")) {
            pd.referrerMedium = parsedQuery.get("utm_medium").get(0);
            Logger.logWarning("referrer medium set to " + pd.referrerMedium);
        }
        if(parsedQuery.containsKey("utm_campaign")) {
            pd.referrerCampaign = parsedQuery.get("utm_campaign").get(0);
            Logger.logWarning("referrer campaign set to " + pd.referrerCampaign);
        }
        // giftId is saved with PlayerData below, but unlike the other four fields it is not
        // written to preferences or sent to trackInstall.
        if(parsedQuery.containsKey("gift_id")) {
            pd.giftId = parsedQuery.get("gift_id").get(0);
            Logger.logWarning("Gift ID set to " + pd.giftId);
        }

        Logger.logWarning("REFERRAL INFO: ID = " + pd.referrerId + ", SOURCE = " + pd.referrerSource + ", MEDIUM = " + pd.referrerMedium + ", CAMPAIGN = " + pd.referrerCampaign);

        // Player data is saved before the preferences and the tracking call, so the referrer
        // fields are already stored if a later step throws.
        new PlayerDataStore().save(context, BPApplication.getPlayerData());

        SharedPreferences appPrefs = context.getSharedPreferences("aqua_pets_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appPrefs.edit();
        prefsEditor.putString("REFERRER", intent.getStringExtra("referrer"));
        // The utm_content preference holds referrerId, which came from the invite_id key, not from
        // a utm_content key.
        prefsEditor.putString("utm_content", pd.referrerId);
        prefsEditor.putString("utm_source", pd.referrerSource);
        prefsEditor.putString("utm_medium", pd.referrerMedium);
        prefsEditor.putString("utm_campaign", pd.referrerCampaign);
        // commit writes the preferences synchronously on the thread running onReceive.
        prefsEditor.commit();

        ServerApi.trackInstall(context,
                pd.referrerId,
                pd.referrerSource,
                pd.referrerMedium,
                pd.referrerCampaign
        );
    }
}
