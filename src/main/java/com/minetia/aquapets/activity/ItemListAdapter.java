/*
 * Shows FishAchievementActivity's static families list as StoreItemWidget rows and holds the
 * activity to build and update them. New rows cast their entry to FishFamily; recycled rows are
 * cast to StoreItemWidget and updated with the family at their new position.
 */
package com.minetia.aquapets.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.game.FishFamily;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.widgets.StoreItemWidget;

class ItemListAdapter extends BaseAdapter
{
	private Activity activity;

	public ItemListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return FishAchievementActivity.families.size();
	}
	@Override
	public Object getItem(int p)
	{
		return p;
	}

	@Override
	public long getItemId(int p)
	{
		return p;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{

			convertView = new StoreItemWidget(activity, (FishFamily)FishAchievementActivity.families.get(position), BPApplication.getPlayerData());
		}
		else
		{
			((StoreItemWidget) convertView).update(FishAchievementActivity.families.get(position), activity);
		}
		return convertView;
	}	
}
