/*
 * Processes a store purchase response in the background, credits consumable currency to the static
 * player data, then refreshes the shop balances on the UI thread when the purchase succeeded or
 * was already owned. A change of user id also updates the pending payload and starts a purchase
 * updates request.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.StatsManager;

class PurchaseTask extends AsyncTask {
	final CurrencyPurchasingObserver observer;

	PurchaseTask(CurrencyPurchasingObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast is valid because the observer passes a PurchaseResponse[] to execute, and the
		// raw AsyncTask passes that array through unchanged.
		return processPurchase((PurchaseResponse[]) params);
	}


	protected void onPostExecute(Object result) {
		handlePurchaseResult((Boolean)result);
	}

	protected Boolean processPurchase(PurchaseResponse...params) {
		PurchaseResponse purchaseResponse = params[0];
		boolean success = false;
		// check if current userid is same as user id in pendingPayload
		if (!purchaseResponse.getUserId().equals(
				observer.shopActivity.getPendingPayload())) {
			// This keeps the shop's pending payload, which also names the preference file, in step
			// with the account that made this purchase.
			observer.shopActivity.setPendingPayload(purchaseResponse.getUserId());
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(""));
		}
		switch (purchaseResponse.getPurchaseRequestStatus()) {
		case SUCCESSFUL:
			Receipt receipt = purchaseResponse.getReceipt();
			switch (purchaseResponse.getReceipt().getItemType()) {
			case ENTITLED:
				break;
			case SUBSCRIPTION:
				break;
			
			// credit the pearls or coins for the purchased sku
			case CONSUMABLE:
				String purchasedSku = receipt.getSku();
				int purchasedSkuIndex = -1;
				
				// A linear scan in which the last matching index wins; purchasedSkuIndex stays -1
				// when the SKU is not in kindleSkus.
				for (int i = 0; i < CurrencyShopActivity.kindleSkus.length; i++) {
					if (purchasedSku.equals(CurrencyShopActivity.kindleSkus[i]))
						purchasedSkuIndex = i;
				}
				
				// Indices 0 to 3 credit pearls and 4 to 6 credit coins, using the amount parsed
				// from row 1 of shopItems. For example, index 5 adds
				// Integer.parseInt(shopItems[1][5]) coins, and a non-numeric amount throws
				// NumberFormatException.
				if (purchasedSkuIndex >= 0 && purchasedSkuIndex <= 3) {
					CurrencyShopActivity.playerData.pearls += Integer.parseInt(CurrencyShopActivity.shopItems[1][purchasedSkuIndex]);
					CurrencyShopActivity.selectedIndex = purchasedSkuIndex;
				}
				
				else if (purchasedSkuIndex >= 4 && purchasedSkuIndex <= 6) {
					CurrencyShopActivity.playerData.coins += Integer.parseInt(CurrencyShopActivity.shopItems[1][purchasedSkuIndex]);
					CurrencyShopActivity.selectedIndex = purchasedSkuIndex;
				}
				
				// Tracking and stats use the row 0 entry at selectedIndex, which was just set when
				// the SKU matched.
				EventTracker.trackCurrencyPurchase("Amazon Account", purchasedSku,
						CurrencyShopActivity.shopItems[0][CurrencyShopActivity.selectedIndex]);
				StatsManager.purchaseInApp(CurrencyShopActivity.shopItems[0][CurrencyShopActivity.selectedIndex]);
				Logger.logDebug("+++++++++++++++++  CONSUMABLE ++++++++++++  ");
				break;
			}
			observer.logReceipt(purchaseResponse.getReceipt());
			success = true;
			break;
		case ALREADY_ENTITLED: // user already owns this entitled item
			// Counted as a success so the balances are refreshed, although nothing is credited.
			success = true;
			break;

		case FAILED:
			Logger.logDebug("Failed purchase for request" + purchaseResponse.getRequestId());
			break;

		case INVALID_SKU:
			Logger.logDebug("Invalid Sku for request " + purchaseResponse.getRequestId());
			break;

		default:
			break;

		}
		return success;
	}

	protected void handlePurchaseResult (Boolean result){
		super.onPostExecute(result);
		// Runs on the UI thread, so refreshBalances can update views directly.
		if(result){
			observer.shopActivity.refreshBalances();
		}
	}
}
