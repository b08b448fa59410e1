/*
 * Exchanges a verifier string for a Twitter access token off the UI thread, using the activity's
 * OAuth provider and consumer. The token and secret are saved into the shared player data. The
 * task then sets static flags on the screen that started the flow, chosen by originActivity, and
 * finishes the activity whether or not the exchange worked.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

class TwitterAccessTokenTask extends AsyncTask<String, Void, Void>
{
	final PrepareTwitterOAuthActivity activity;
	
	TwitterAccessTokenTask(PrepareTwitterOAuthActivity a)
	{
		super();
		activity = a;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		// params[0] is passed to the provider.
		return fetchAccessToken(params);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		finishActivity(result);
	}
	
	protected Void fetchAccessToken(final String... params)
	{
		try
		{
			// Reads params[0], so execute must be given at least one string; calling it with none
			// throws inside the try and takes the error path.
			activity.oauthProvider.retrieveAccessToken(activity.oauthConsumer,params[0]);
			String otoken = activity.oauthConsumer.getToken();
			// overifier holds the consumer's token secret, which is saved as the Twitter token
			// secret.
			String overifier = activity.oauthConsumer.getTokenSecret();
			
			PrepareTwitterOAuthActivity.playerData.setTwitterToken(otoken);
			PrepareTwitterOAuthActivity.playerData.setTwitterTokenSecret(overifier);
			
			((BPApplication)activity.getApplication()).savePlayerData(PrepareTwitterOAuthActivity.playerData);
			
			// Origins are matched ignoring case; an origin matching none of the three keys sets no
			// origin-specific flags.
			if (activity.originActivity.equalsIgnoreCase(PrepareTwitterOAuthActivity.fromTankShareKey))
			{
				TankShareActivity.returningFromOAuth = true;
				TankShareActivity.twitterSuccess = true;
			}
			else if (activity.originActivity.equalsIgnoreCase(PrepareTwitterOAuthActivity.fromMainMenuKey))
			{
				GameMainMenuActivity.returningFromOAuth = true;
				GameMainMenuActivity.twitterSuccess = true;
			}
			else if (activity.originActivity.equalsIgnoreCase(PrepareTwitterOAuthActivity.fromSocialActivityKey))
			{
				SocialActivity.twitterAuthPending = true;
				SocialActivity.tweetPending = true;
			}
			// Set on every successful exchange, whatever the origin.
			GameMainMenuActivity.twitterSuccess = true;
			activity.oauthConsumer.setTokenWithSecret(otoken,overifier);
			
		}
		catch (Exception e)
		{
			Logger.logInfo("OAuth - Access Token Retrieval Error: " + e.toString());
			// On failure the player data is left unchanged and only resumeTwitterPost is flagged.
			TankShareActivity.resumeTwitterPost = true;
			
		}
		
		return null;
	}
	
	protected void finishActivity(Void result)
	{
		// Runs on the UI thread after both the success and the failure paths, so the activity
		// always closes.
		activity.finish();
	}

}
