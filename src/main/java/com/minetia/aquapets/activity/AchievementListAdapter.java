/*
 * Lists the fish variants from FishAchievementActivity's static variants list as RodWidget rows.
 * Each row looks up its fish in the static fishMap by the variant's fishId and passes both the
 * fish and the variant to the widget.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.widgets.RodWidget;

class AchievementListAdapter extends BaseAdapter
{
	private Context context;

	public AchievementListAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {

		return FishAchievementActivity.variants.size();
	}
	@Override
	public Object getItem(int p) {
		return p;
	}

	@Override
	public long getItemId(int p) {
		return p;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are built only when none can be reused; a reused view is cast to RodWidget and
		// updated with the fish and variant for its new position.
		if(convertView == null)
		{
			convertView = new RodWidget(context, FishAchievementActivity.fishMap.get(FishAchievementActivity.variants.get(position).fishId), BPApplication.getPlayerData(), FishAchievementActivity.variants.get(position));
		}
		else
		{
			((RodWidget) convertView).update(FishAchievementActivity.fishMap.get(FishAchievementActivity.variants.get(position).fishId), context, FishAchievementActivity.variants.get(position));

		}
		return convertView;
	}	
}
