/*
 * Claims the gift at the head of the activity's gift queue. The gift's base quantity is scaled by
 * the event's count and granted through acceptAchievementGift. The player data is saved and the
 * event answered before the queue advances.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.game.Gift;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.utilities.BPApplication;

class ClaimGiftClick
        implements android.content.DialogInterface.OnClickListener {

    ClaimGiftClick(GameMainMenuActivity activity, GiftEvent event) {
        this.activity = activity;
        giftEvent = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Gift gift = activity.app.getGiftDictionary().getGift(giftEvent.entity);
        // A gift entry of quantity 10 on an event with quantity 3 grants 30.
        int quantity = gift.getQuantity() * giftEvent.quantity;
        activity.acceptAchievementGift(gift, quantity);
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        activity.respondToEvent(giftEvent);
        dialog.dismiss();
        activity.giftEvents.remove(0);
        // The pending flag follows the queue, staying true while more gift events remain after
        // this removal.
        activity.giftDialogPending = activity.giftEvents.size() > 0;
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
    final GiftEvent giftEvent;
}
