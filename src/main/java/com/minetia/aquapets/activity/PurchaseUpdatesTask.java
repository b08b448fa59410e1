package com.minetia.aquapets.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.minetia.aquapets.utilities.Logger;

import java.util.Set;

/**
 * Handles purchase update responses received from Amazon.
 */
class PurchaseUpdatesTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {
	/**
	 * The CurrencyPurchasingObserver which owns this task.
	 */
	final CurrencyPurchasingObserver owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner		the CurrencyPurchasingObserver which owns this task. This is used as a
	 * callback.
	 */
	PurchaseUpdatesTask(CurrencyPurchasingObserver owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(PurchaseUpdatesResponse... params) {
		return processResponse(params);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}
	
	/**
	 * Handles the response data.
	 * 
	 * @param info		array of PurchaseUpdatesResponse elements received from Amazon. This array
	 * must contain at least one element.
	 * @return			if the data has been handled, true; otherwise, false.
	 */
	protected Boolean processResponse(PurchaseUpdatesResponse... info) {
        // Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException
        // before any preference is written.
        PurchaseUpdatesResponse response = info[0];
        
        SharedPreferences.Editor editor = owner.getPrefsEditor();

        // only handle updates which belong to the current user.
        String currentUserId = owner.shopActivity.getPendingPayload();
        // Updates for another user return false, so nothing is recorded (no revocations, no
        // offset) and onResult skips the shop refresh.
        if (!response.getUserId().equals(currentUserId)) {
            return false;
        }
        
        // Get all of the revoked skus and record them in the
        // corresponding preference value for each.
        Set<String> revokedSkus = response.getRevokedSkus();
        for (String revokedSku : revokedSkus) {
        	Logger.logVerbose("Revoked Sku:" + revokedSku);
        	
        	// Each revoked SKU is stored as false under the owner's per-SKU key, with one commit
        	// per SKU.
        	editor.putBoolean(owner.getPrefKey(revokedSku), false);
        	editor.commit();
        }

        // process purchase updates depending on request
        // status.
        switch (response.getPurchaseUpdatesRequestStatus()) {
            case SUCCESSFUL:
                Set<Receipt> receipts = response.getReceipts();
                
                for (Receipt receipt : receipts) {
                    switch (receipt.getItemType()) {
                        default:
                        	owner.logReceipt(receipt);
                    }
                } // end for
                
                // save the offset.
                Offset offset = response.getOffset();
                
                // The offset is saved under "offset" before any follow-up request is started, so a
                // later request can resume from it.
                editor.putString("offset", offset.toString());
                editor.commit();
                
                if (response.isMore()) {
                    Logger.logVerbose("Initiating Another Purchase Updates with offset: " + offset.toString());
                    // When more updates remain, another request starts from this offset. Its
                    // response arrives separately, and this task still returns true.
                    PurchasingManager.initiatePurchaseUpdatesRequest(offset);
                }
                return true;
            case FAILED:
                return false;
        }
        
        // any other status is treated as a failure.
        return false;
	}
	
	/**
	 * Notifies the shop when the updates have been handled.
	 * 
	 * @param result		if the data was handled, true; otherwise, false.
	 */
	protected void onResult(Boolean result) {
		// onPostExecute forwards here on the UI thread. The Boolean from processResponse is never
		// null, so unboxing it below cannot fail.
		super.onPostExecute(result);
		
		// if the updates were handled, refresh the shop.
		if (result) {
			owner.shopActivity.refreshAfterSync();
		}
	}
}
