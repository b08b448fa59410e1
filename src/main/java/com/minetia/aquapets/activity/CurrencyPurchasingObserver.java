package com.minetia.aquapets.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.minetia.aquapets.utilities.Logger;

public class CurrencyPurchasingObserver extends BasePurchasingObserver {
	
	final CurrencyShopActivity activity;
	final CurrencyShopActivity shopActivity;

	/**
	 * Constructs a new purchasing observer for the currency shop.
	 */
	public CurrencyPurchasingObserver(CurrencyShopActivity activity, CurrencyShopActivity baseActivity) {
		super(baseActivity);
		this.activity = activity;
		shopActivity = baseActivity;
	}

	/**
	 * Logs the SDK availability and requests the current user id.
	 */
	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Logger.logDebug("onSdkAvailable recieved: Response -" + isSandboxMode);
		PurchasingManager.initiateGetUserIdRequest();
	}
	
	/**
	 * Logs the item data response and hands it to an AsyncTask.
	 */
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Logger.logDebug("onItemDataResponse recieved");
		Logger.logDebug("ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Logger.logDebug("ItemDataRequestId" + itemDataResponse.getRequestId());
		new ItemDataTask(this).execute(new ItemDataResponse[]{itemDataResponse});
	}

	/**
	 * Logs the user id response and hands it to an AsyncTask.
	 *
	 * @param getUserIdResponse
	 *        indicates the result of the get user ID request.
	 */
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Logger.logDebug("onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Logger.logDebug("RequestId:" + getUserIdResponse.getRequestId());
		Logger.logDebug("IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
		GetUserIdResponse userIdResponse = getUserIdResponse;
		new UserIdTask(this).execute(new GetUserIdResponse[]{userIdResponse});
	}
	
	String getPrefKey(String userId) {
		return "";
	}
	
	private SharedPreferences getPrefs()
	{
		return shopActivity.getSharedPreferences( shopActivity.getPendingPayload() , Context.MODE_PRIVATE);
	}
	
	final SharedPreferences.Editor getPrefsEditor()
	{
		return getPrefs().edit();
	}
	
	/**
	 * Logs a purchase response and hands it to an AsyncTask for processing.
	 *
	 * @param purchaseResponse
	 *        the PurchaseResponse to be processed returned from the
	 *        application.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	    Logger.logDebug("onPurchaseResponse recieved");
	    Logger.logDebug("PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
	    new PurchaseTask(this).execute(new PurchaseResponse[]{purchaseResponse});
	}
	
	/*
	 * Log the common values in a receipt: item type, SKU and subscription period.
	 */
	void logReceipt(Receipt receipt) {
		Logger.logDebug(String.format("" +
				"Receipt: " +
				"ItemType: %s " +
				"Sku: %s " +
				"SubscriptionPeriod: %s", 
				receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
	}

	/**
	 * Logs the purchase updates response and hands it to an AsyncTask.
	 *
	 * @param purchaseUpdateResponse
	 *            the PurchaseUpdatesResponse returned from the application
	 */
	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdateResponse) {
		Logger.logDebug("onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdateResponse);
		Logger.logDebug("PurchaseUpdatesRequestStatus:" + purchaseUpdateResponse.getPurchaseUpdatesRequestStatus());
		Logger.logDebug("RequestID:" + purchaseUpdateResponse.getRequestId());
		
		new PurchaseUpdatesTask(this).execute(new PurchaseUpdatesResponse[]{purchaseUpdateResponse});
	}
	
}
