/*
 * Adapts the managing activity's fishList into TankFishWidget rows and handles the three icon taps
 * on each row: add one fish to the tank, take one out, and sell. The activity and context are held
 * through weak references, so each call reads them again with get(). A tap first records the
 * tapped widget and its fish in the activity's fishCountView and selectedFish fields. It then acts
 * on playerData, sounds and dialogs.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.widgets.TankFishWidget;

import java.lang.ref.WeakReference;

/**
 * FishSortAdapter, Adapter for TankFishWidget
 * 
 * @see TankFishWidget
 */
class FishSortAdapter2 extends BaseAdapter implements View.OnClickListener
{

	/** ref to the context */
	WeakReference<Context> contextRef;

	/** ref to the activity. */
	WeakReference<ManageTankActivity> activityRef;

	/**
	 * Only weak references are kept, so this adapter does not keep the activity or context alive.
	 */
	public FishSortAdapter2(Context context, ManageTankActivity activity)
	{
		contextRef = new WeakReference<Context>(context);
		activityRef = new WeakReference<ManageTankActivity>(activity);
	}

	@Override
	public Object getItem(int index)
	{
		// Returns the position itself, not the fish; the fish for a row is fishList.get(index).
		return index;
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View itemView, ViewGroup parent)
	{
		View v = itemView;

		if (v == null)
		{
			Logger.logInfo("FISH SORT LIST " + activityRef.get().fishList.size());
			// A widget is built only when there is no view to recycle; recycled widgets are
			// rebound to the fish at this position with bindFish.
			v = new TankFishWidget(contextRef.get(), activityRef.get().fishList.get(index), BPApplication.getPlayerData());
		}
		else
		{
			TankFishWidget f = (TankFishWidget) v;
			f.bindFish(activityRef.get().fishList.get(index), contextRef.get());
		}

		((TankFishWidget) v).getStorageIcon().setOnClickListener(this);
		((TankFishWidget) v).getShopIcon().setOnClickListener(this);
		((TankFishWidget) v).getSellButtonIcon().setOnClickListener(this);

		// The three icon listeners are set on every call, for new and recycled widgets alike, so
		// every icon tap reaches this adapter's onClick.
		return v;
	}

	@Override
	public int getCount()
	{
		// Reads the activity's list size on each call, so the count follows the current fishList.
		return activityRef.get().fishList.size();
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Every row is disabled, so the list does not react to row taps; only the icon listeners
		// respond.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		Logger.logInfo(v.getId() + "");

		ManageTankActivity activity = activityRef.get();

		// put one fish from the inventory into the tank
		if (v.getId() == 3000)
		{
			// The tapped icon's grandparent is taken as the row widget, which relies on the icons
			// sitting two levels inside TankFishWidget.
			activity.fishCountView = (TankFishWidget) v.getParent().getParent();
			activity.selectedFish = activity.fishCountView.fish;

			// fish was selected
			if (activity.playerData.getTankContentsSize() + activity.selectedFish.size <= activity.playerData.getMaxTank()
					&& activity.playerData.getFishFromTank(activity.selectedFish.itemId) < activity.playerData.getFishFromInventory(activity.selectedFish.itemId))
			{
				// Reached only when adding this fish's size keeps the tank within getMaxTank and
				// fewer of this fish are in the tank than owned. For example, contents 8 plus size
				// 2 against max 10 passes, but size 3 fails.
				activity.soundManager.playSound(25);
				activity.playerData.addFishToTank(activity.selectedFish.itemId, 1, activity.selectedFish.size);
				activity.fishCountView.setTankCount(activity.playerData.getFishFromTank(activity.selectedFish.itemId));
				// The inventory count shown is owned minus in tank, i.e. the copies still free to
				// add.
				activity.fishCountView.setInventoryCount(activity.playerData.getFishFromInventory(activity.selectedFish.itemId) - activity.playerData.getFishFromTank(activity.selectedFish.itemId));
				activityRef.get().refreshCurrencyText();
			}
			else
			{
				activity.soundManager.playSound(6);
				// The failure sound always plays, but dialog 2 opens only if spare copies remain.
				// With 3 owned and 1 in the tank, 3 - 1 = 2 > 0 and the dialog shows, so the
				// refusal came from tank space.
				if (activity.playerData.getFishFromInventory(activity.selectedFish.itemId) - activity.playerData.getFishFromTank(activity.selectedFish.itemId) > 0)
				{
					activityRef.get().showDialogSafely(2);
				}
			}
		}
		// take one fish out of the tank
		else if (v.getId() == 3008)
		{
			activity.fishCountView = (TankFishWidget) v.getParent().getParent();
			activity.selectedFish = activity.fishCountView.fish;

			// fish was selected
			if (activity.playerData.isFishInTank(activity.selectedFish.itemId))
			{
				activity.soundManager.playSound(26);
				// Removal passes size, as addFishToTank does.
				activity.playerData.removeFishFromTank(activity.selectedFish.itemId, activity.selectedFish.size);
				activity.fishCountView.setTankCount(activity.playerData.getFishFromTank(activity.selectedFish.itemId));
				activity.fishCountView.setInventoryCount(activity.playerData.getFishFromInventory(activity.selectedFish.itemId) - activity.playerData.getFishFromTank(activity.selectedFish.itemId));
				activityRef.get().refreshCurrencyText();
			}
			else
			{
				activity.soundManager.playSound(6);
			}

		}
		// sell the fish
		else if (v.getId() == 1051)
		{
			activity.fishCountView = (TankFishWidget) v.getParent().getParent();
			activity.selectedFish = activity.fishCountView.fish;

			// player has fish to sell
			if (activity.playerData.playerHasFish(activity.selectedFish.itemId))
			{
				// Rarity is matched ignoring case. Rare and legendary fish go through dialog 5
				// first, while any other fish is sold at once by sellFish, which acts on the
				// selectedFish recorded above.
				if (activity.selectedFish.rarity.equalsIgnoreCase("rare") || activity.selectedFish.rarity.equalsIgnoreCase("legendary"))
				{
					activityRef.get().showDialogSafely(5);
				}
				else
				{
					activityRef.get().sellFish();
				}
			}
			else
			{
				activity.soundManager.playSound(6);
			}
		}

	}

}
