/*
 * Handles the store's user id response. In the background it saves a successfully returned id as
 * the shop's pending payload. On the UI thread it then reads that user's stored "offset" and
 * requests purchase updates from it. A failed request is only logged, and no updates are
 * requested.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.minetia.aquapets.utilities.Logger;

class UserIdTask extends AsyncTask {
	final CurrencyPurchasingObserver observer;
	UserIdTask(CurrencyPurchasingObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast is valid because the observer passes a GetUserIdResponse[] to execute, and the
		// raw AsyncTask passes that array through unchanged.
		return fetchUserId((GetUserIdResponse[])params);
	}
	
	protected void onPostExecute(Object result){
		 handleUserIdResult((Boolean)result);
	}

	protected Boolean fetchUserId(GetUserIdResponse...params
	) {
		GetUserIdResponse request =  params[0];
		// Stays false for every status except SUCCESSFUL, which stops handleUserIdResult from
		// requesting updates.
		boolean fetchOldTransactions = false;
		// if we successfully get the user id from the server
		if (request.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) 
		{
			String currentUserId = request.getUserId();
			observer.shopActivity.setPendingPayload(currentUserId);
			fetchOldTransactions = true;
		} 
		// in any state that is not SUCCESSFUL
		else 
		{
			Logger.logDebug("onGetUserIdResponse: Unable to get user ID.");
		}
		return fetchOldTransactions;
	}
	
	protected void handleUserIdResult(Boolean result){
		super.onPostExecute(result);
		boolean fetchOldTransactions = (Boolean)result;
		if (fetchOldTransactions) {
			// The preference file is named by the user id that was just stored, so each user keeps
			// a separate offset; when no offset has been saved, the request starts from
			// Offset.BEGINNING.
			String currentOffset = observer.shopActivity.getApplicationContext().getSharedPreferences(observer.shopActivity.getPendingPayload() , Context.MODE_PRIVATE)
					.getString("offset", Offset.BEGINNING.toString());
			// request purchase updates from the stored offset
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(currentOffset));
		} 
	}
}
