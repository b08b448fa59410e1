/*
 * When the Facebook session opens, refreshes Facebook friends unless the activity is on its main
 * tab, where it calls postFacebookSelf instead.
 */
package com.minetia.aquapets.utilities;

import android.os.Bundle;

import com.minetia.aquapets.activity.SocialActivity;

public class SocialSessionHandler extends ActivityTask {

	private SocialActivity activity;

	public SocialSessionHandler(SocialActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onSessionOpened(Bundle savedState) {
		if (!this.activity.isMainTab()){
			this.activity.refreshFacebookFriends();
		} else {
			this.activity.postFacebookSelf();
		}
	}
}
