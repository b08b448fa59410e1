/*
 * Claims a reward event at the head of giftEvents the same way as a gift. The scaled quantity goes
 * to acceptAchievementGift, then the data is saved, the event answered, the queue advanced and the
 * cards rebuilt.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.game.Gift;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.utilities.BPApplication;

class ClaimRewardClick
        implements android.content.DialogInterface.OnClickListener {

    ClaimRewardClick(GameMainMenuActivity activity, GiftEvent event) {
        this.activity = activity;
        giftEvent = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Gift gift = activity.app.getGiftDictionary().getGift(giftEvent.entity);
        // A gift quantity of 5 and an event quantity of 4 grant 20.
        int quantity = gift.getQuantity() * giftEvent.quantity;
        activity.acceptAchievementGift(gift, quantity);
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        activity.respondToEvent(giftEvent);
        dialog.dismiss();
        activity.giftEvents.remove(0);
        // Becomes false only once the queue is empty after removing this event.
        activity.giftDialogPending = activity.giftEvents.size() > 0;
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
    final GiftEvent giftEvent;
}
