/*
 * Pays out a refund event. It answers the event and removes it from refundEvents first, then looks
 * up the refunded gift and credits inventory or balances by gift type. Finally it saves and
 * rebuilds the event UI.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.game.Gift;
import com.minetia.aquapets.game.GiftType;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

class ClaimRefundClick
        implements android.content.DialogInterface.OnClickListener {

    ClaimRefundClick(GameMainMenuActivity activity, GiftEvent event) {
        this.activity = activity;
        refund = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.respondToEvent(refund);
        activity.refundEvents.remove(0);
        Logger.logWarning(String.format("Refund Button Clicked: Entity=%s", new Object[] {
                refund.entity
        }));
        Gift gift = activity.app.getGiftDictionary().getGift(refund.entity);
        // The total is the gift's own quantity times the event's quantity, so 50 and 2 give 100.
        int quantity = gift.getQuantity() * refund.quantity;
        if (gift.getType() == GiftType.FISH) {
            // A fish is unlocked before copies are added to the inventory.
            GameMainMenuActivity.playerData.unlockFish(gift.getEntryId(), null);
            GameMainMenuActivity.playerData.addFishToInventory(gift.getEntryId(), quantity);
        } else
        if (gift.getType() == GiftType.BAIT) {
            GameMainMenuActivity.playerData.addBaitToInventory(gift.getEntryId(), quantity);
        } else
        if (gift.getType() == GiftType.PEARL) {
            Logger.logWarning("PEARL!");
            GameMainMenuActivity.playerData.pearls += quantity;
            activity.animatePearlChange(quantity);
        } else
        if (gift.getType() == GiftType.COIN) {
            Logger.logWarning("COIN!");
            GameMainMenuActivity.playerData.coins += quantity;
            activity.animateCoinChange(quantity);
        }
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        dialog.dismiss();
        // The pending flag follows the remaining queue size, so further refunds can still be
        // offered.
        activity.refundDialogPending = activity.refundEvents.size() > 0;
        activity.setupEventUI();
        Logger.logInfo(" REFUND CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
    final GiftEvent refund;
}
