package com.amazon.inapp.purchasing;

/** Test-only: answers the registered observer as if the store had been paid for the SKU. */
public final class PaidPurchase {
	public static void answer(String sku) {
		PurchasingManager.observer.onPurchaseResponse(new PurchaseResponse("paid-" + sku,
				PurchasingManager.STANDIN_USER_ID, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
				new Receipt(sku, Item.ItemType.CONSUMABLE, null)));
	}
}
