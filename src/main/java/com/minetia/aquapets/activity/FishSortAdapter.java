/*
 * Shows FishAchievementActivity's static fishList as FishopediaWidget rows. A widget is built only
 * when there is no view to recycle; otherwise the recycled one is updated with the fish at the new
 * position. The count is read from the list on every call, so the rows follow whatever the list
 * holds when the view asks.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.widgets.FishopediaWidget;

class FishSortAdapter extends BaseAdapter {

	private final Context context;

	public FishSortAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return FishAchievementActivity.fishList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			Logger.logInfo("FISH SORT LIST " + FishAchievementActivity.fishList.size());
			convertView = new FishopediaWidget(context, FishAchievementActivity.fishList.get(position), BPApplication.getPlayerData());
		}
		else
		{
			((FishopediaWidget) convertView).update(FishAchievementActivity.fishList.get(position), context);
		}
		return convertView;
	}

}
