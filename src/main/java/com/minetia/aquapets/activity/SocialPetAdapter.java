/*
 * Adapts invite entries into InviteWidget rows and collects invite recipients as their buttons are
 * clicked. The row source is searchResults when a search is active, fullFriendEntries when
 * currentTab is 4, and friendEntries otherwise. Facebook entries are invited at once, while phone
 * and email entries are toggled in the SMS and email recipient sets.
 */
package com.minetia.aquapets.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.widgets.InviteWidget;

class SocialPetAdapter extends BaseAdapter implements OnClickListener  {
	
	private final SocialActivity activity;
	
	public SocialPetAdapter(SocialActivity activity) {
		this.activity = activity;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View reusableView, ViewGroup parent) {
		View row; 
        // This must pick from the same list as getCount, or get(index) can go past the end of the
        // list in use.
        if (reusableView == null) {
            row = new InviteWidget(activity.getApplicationContext(), 
        			activity.searchActive ?
    					activity.searchResults.get(index) :
					activity.currentTab == 4 ? 
   						activity.fullFriendEntries.get(index) :
						activity.friendEntries.get(index), activity.playerData, index);
        } else {
            row = (InviteWidget) reusableView;
            ((InviteWidget)row).updateInvite(
            		activity.searchActive ?
        					activity.searchResults.get(index) :
        					activity.currentTab == 4 ? 
        							activity.fullFriendEntries.get(index) :
        									activity.friendEntries.get(index), 
        											activity.getApplicationContext(), index);
        }

		((InviteWidget)row).getInviteButton().setOnClickListener(this);
		return row;
	}
	
	public int getCount(){
		if (activity.searchActive) return activity.searchResults.size();
		else if (activity.currentTab == 4) return activity.fullFriendEntries.size();
		else return activity.friendEntries.size();
	}
	
	public void onClick (View v){
		
		// The invite button sits two levels below its InviteWidget, so the entry is read from the
		// grandparent.
		activity.selectedEntry = ((InviteWidget)(v.getParent().getParent())).invite;
		int inviteButtonId = ((InviteWidget)(v.getParent().getParent())).getInviteButtonId();
		String id;
		
		if (v.getId() == inviteButtonId){
			((InviteWidget)(v.getParent().getParent())).toggleCheckmark();
			// Flips both the visible checkmark and the entry's selected flag, so each click
			// toggles them together.
			activity.selectedEntry.setSelected(!activity.selectedEntry.isSelected());
			if (activity.selectedEntry.isFacebook()){
				
				id = activity.selectedEntry.getId();
				
				// An id already present is simply removed. Otherwise it is added, sent by
				// postFacebookInvites, removed again, and the checkmark is toggled back, so after
				// a successful click the set no longer holds the id.
				if (activity.facebookRecipients.contains(id))
					activity.facebookRecipients.remove(id);
				else {
					activity.facebookRecipients.add(id);
					
					
					//invite immediately
					activity.postFacebookInvites();
					activity.facebookRecipients.remove(id);
					((InviteWidget)(v.getParent().getParent())).toggleCheckmark();
				}
			}
			
			else {
				
				// A phone number takes priority over email. An entry with neither only flips its
				// checkmark and selected flag.
				if (activity.selectedEntry.getPhone() != null){
					id = activity.selectedEntry.getPhone();
					
					if (activity.smsRecipients.contains(id))
						activity.smsRecipients.remove(id);
					else activity.smsRecipients.add(id);
				}
				else if (activity.selectedEntry.getEmail() != null){
					id = activity.selectedEntry.getEmail();
					
					if (activity.emailRecipients.contains(id))
						activity.emailRecipients.remove(id);
					else activity.emailRecipients.add(id);
				}
				
			}
			
		}
	}
	
}
