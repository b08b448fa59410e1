/*
 * Adapts the social activity's friendList into FriendWidget rows and handles their visit, mute and
 * message icons. The clicked widget's friend becomes the static SocialActivity.selectedFriend, and
 * the icon's view id (5000, 7000 or 8000) picks whether to load the friend's tank, toggle mute on
 * the server, or open the friend's wall.
 */
package com.minetia.aquapets.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.widgets.FriendWidget;

import java.lang.ref.WeakReference;

class SocialFriendAdapter extends BaseAdapter implements OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * A weak reference, so the list adapter does not by itself keep the activity alive.
	 */
	private final WeakReference<SocialActivity> activityRef;
	
	public SocialFriendAdapter(SocialActivity activity) {
		activityRef = new WeakReference<SocialActivity>(activity);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SocialActivity activity = activityRef.get();
		View row; 
        // A new widget is built only when there is no recycled row; otherwise the recycled row is
        // rebound to the friend at this position. Listeners are reassigned in both cases.
        if (convertView == null) {
            row = new FriendWidget(activity.getApplicationContext(), 
    				activity.friendList.get(position), activity.playerData, position);
        } else {
            row = (FriendWidget) convertView;
            ((FriendWidget)row).updateFriend(activity.friendList.get(position), 
            		activity.getApplicationContext());
        }

		((FriendWidget)row).getVisitIcon().setOnClickListener(this);
		((FriendWidget)row).getMuteIcon().setOnClickListener(this);
		((FriendWidget)row).getMessageIcon().setOnClickListener(this);
		return row;
	}
	
	public int getCount() {
		return activityRef.get().friendList.size();
	}
	
	public void onClick (View v){
		SocialActivity activity = activityRef.get();
		// Each icon must be a direct child of its FriendWidget, because the friend is read from
		// the clicked view's parent.
		SocialActivity.selectedFriend = ((FriendWidget)(v.getParent())).friend;
		
		// visit icon
		if (v.getId() == 5000){
			activity.loadFriendTank(SocialActivity.selectedFriend.getUsername());

		}
		// mute icon
		else if (v.getId() == 7000){
			boolean currentMuteStatus = SocialActivity.selectedFriend.isMuted();
			boolean newMuteStatus = !currentMuteStatus;
			// The new mute state is sent to the server and shown on the widget at once, without
			// waiting for the server's reply.
			ServerApi.setUserMuted(
					(BPApplication) activity.getApplication(), activity, 
					SocialActivity.selectedFriend.getUsername(), newMuteStatus);
			((FriendWidget)v.getParent()).setMuted(
					activity.getApplicationContext(), newMuteStatus);
		}
		// message icon
		else if (v.getId() == 8000){
			activity.loadFriendWall(SocialActivity.selectedFriend.getUsername());
		}
	}
	
/**
 * Scroll callbacks are required by OnScrollListener but do nothing here.
 */
public void onScroll (AbsListView v, int one, int two, int three){
		
	}
	
	public void onScrollStateChanged (AbsListView v, int scrollState){
	}

}
