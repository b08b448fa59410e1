/*
 * Once the Facebook session opens, asks the tank share activity to post to Facebook, leaving all
 * sharing logic to that activity.
 */
package com.minetia.aquapets.utilities;

import android.os.Bundle;

import com.minetia.aquapets.activity.TankShareActivity;

public class TankShareSessionHandler extends ActivityTask {
	
	private TankShareActivity activity;

	public TankShareSessionHandler(TankShareActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onSessionOpened(Bundle savedState) {
		this.activity.postToFacebook();
	}

}
