/*
 * Shows the achievements held in FishAchievementActivity's static list as rows of
 * AchievementWidget. The adapter keeps no data of its own: the count comes from that list, the
 * item and id are just the row position, and each row reads the achievement at its position when
 * it is drawn.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.widgets.AchievementWidget;

class AchievementFishAdapter extends BaseAdapter{

	private Context context;

	public AchievementFishAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FishAchievementActivity.achievements.size();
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
		// A null convertView means there is no row to recycle, so a widget is built with the
		// current player data; otherwise the recycled view is cast to AchievementWidget and
		// refreshed in place.
		if(convertView == null)
		{
			Logger.logInfo("FISH SORT LIST " + FishAchievementActivity.fishList.size());
			convertView = new AchievementWidget(context, FishAchievementActivity.achievements.get(position), BPApplication.getPlayerData());
		}
		else
		{
			((AchievementWidget) convertView).refresh(FishAchievementActivity.achievements.get(position), context);
		}
		return convertView;
	}	
}
