/*
 * Lists Friend rows for the gifting screen and keeps a single-choice selection. Tapping a giftable
 * friend ticks their row and tapping the same friend again clears the tick. Friends that
 * canGiftFriend rejects are greyed out and refused with dialog 7. The chosen friend and the view
 * showing its tick are kept together in selectedFriend and checkedView, and each row's view id is
 * its position so onClick can find its friend.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Friend;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * GiftFriendAdapter, lists the friends that a gift can be sent to.
 * 
 * @see Friend
 */
public class GiftFriendAdapter extends BaseAdapter implements View.OnClickListener
{
	/** The friends. */
	protected ArrayList<Friend> friends;
	
	/** The selected friend. */
	protected Friend selectedFriend;

	/** The checked view. */
	protected View checkedView;
	
	/** The activity ref. */
	protected WeakReference<BPListActivity> activityRef;

	/**
	 * Instantiates a new friend adapter.
	 * 
	 * @param activity
	 *            the activity
	 * @param friends
	 *            the friends
	 */
	public GiftFriendAdapter(BPListActivity activity, ArrayList<Friend> friends)
	{
		this.friends = friends;
		activityRef = new WeakReference<BPListActivity>(activity);
	}
	
	public void setFriends(ArrayList<Friend> friends)
	{
		// Clearing first hides the tick on the old checkedView, so no friend from the previous
		// list stays selected.
		clearSelection();
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return friends.size();
	}

	@Override
	public Object getItem(int index)
	{
		return friends.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		// Ids are plain positions, so they change whenever setFriends replaces the list.
		return index;
	}

	@Override
	public View getView(int index, View convertview, ViewGroup parent)
	{
		Friend friend = friends.get(index);
		View v = convertview;
		BPListActivity activity = activityRef.get();

		if (v == null)
		{
			LayoutInflater vi = null;
			vi = (LayoutInflater) (activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the row is only inflated when there is no view to
			// recycle.
			v = vi.inflate(R.layout.friendlistwidget, null);
		}

		// The friend's icon name is looked up as a drawable by name; getIdentifier returns 0 when
		// none exists, which selects the silhouette fallback.
		int iconResID = activity.getResources().getIdentifier(friend.getIcon(), "drawable", activity.getPackageName());	
		if (iconResID == 0) iconResID = R.drawable.fish_icon_silhouette;//default icon

		
		// The weakly held activity must really be a GiftingActivity, or this cast throws
		// ClassCastException.
		GiftingActivity giftingActivity = ((GiftingActivity) activityRef.get());
		((TextView) v.findViewById(R.id.textFriendName)).setText(friend.getUsername());
		((TextView) v.findViewById(R.id.textFriendName)).setTypeface(BPApplication.getWonkersFont());
		((TextView) v.findViewById(R.id.textFriendName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.standard_itemName_font_size));
		((ImageView) v.findViewById(R.id.imageFriendIcon)).setImageResource(iconResID);
		
		//players that a gift has already been sent should be grayed out.
		if (!giftingActivity.canGiftFriend(friend))
		{
			//grey out the friend.
			((TextView) v.findViewById(R.id.textFriendName)).setTextColor(Color.GRAY);
			((ImageView) v.findViewById(R.id.imageCheckboxBG)).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			((ImageView) v.findViewById(R.id.imageFriendIcon)).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			((TextView) v.findViewById(R.id.textFriendName)).setTextColor(Color.WHITE);
			((ImageView) v.findViewById(R.id.imageCheckboxBG)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			((ImageView) v.findViewById(R.id.imageFriendIcon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		}
		

		// The tick is set or cleared on every bind, so a recycled view never keeps a tick from the
		// friend it showed before.
		if (friend.equals(selectedFriend))
		{
			((ImageView) v.findViewById(R.id.imageCheck)).setVisibility(View.VISIBLE);
		}
		else
		{
			((ImageView) v.findViewById(R.id.imageCheck)).setVisibility(View.INVISIBLE);
		}

		// The position stored as the view id is what onClick uses to index friends.
		v.setId(index);
		v.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v)
	{	
		// Selection only changes while the static giftMode is 0; in any other mode taps are
		// ignored.
		if(GiftingActivity.giftMode == 0){	
			Friend f = friends.get(v.getId());			
			GiftingActivity activity = ((GiftingActivity) activityRef.get());

			// players that a gift has already been sent should be grayed out.
			if (!activity.canGiftFriend(f))
			{
				// a gift was already sent to them, so return;
				activity.showDialog(7);
				return;
			}

			// selectedFriend and checkedView are always set and cleared together, so checkedView
			// is non-null here and its old tick can be hidden.
			if (selectedFriend != null)
			{
				((ImageView) checkedView.findViewById(R.id.imageCheck)).setVisibility(View.INVISIBLE);
			}

			// Tapping the friend that is already selected toggles the selection off instead of
			// ticking it again.
			if (f.equals(selectedFriend))
			{
				checkedView = null;
				selectedFriend = null;
			}
			else
			{
				((ImageView) v.findViewById(R.id.imageCheck)).setVisibility(View.VISIBLE);
				checkedView = v;
				selectedFriend = f;
			}
		}
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection()
	{
		// Does nothing when no friend is selected; otherwise hides the tick and resets both
		// selection fields.
		if (selectedFriend != null)
		{
			
			((ImageView) checkedView.findViewById(R.id.imageCheck)).setVisibility(View.INVISIBLE);
			checkedView = null;
			selectedFriend = null;
		}
	}

	/**
	 * returns the currently selected friend
	 * 
	 * @return Friend f
	 */
	public Friend getSelectedFriend()
	{
		// Null when no friend is selected.
		return selectedFriend;
	}

}
