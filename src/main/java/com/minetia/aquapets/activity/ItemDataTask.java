/*
 * Logs the store's item data response off the UI thread, reading only the first response passed to
 * execute.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.minetia.aquapets.utilities.Logger;

import java.util.Map;

class ItemDataTask extends AsyncTask {
	
	final CurrencyPurchasingObserver observer;
	ItemDataTask(CurrencyPurchasingObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The raw AsyncTask passes the array given to execute through as it is, so the cast
		// succeeds because the observer builds an ItemDataResponse[].
		return logItemData((ItemDataResponse[])params);
	}
	
	protected Void logItemData (ItemDataResponse...itemDataResponses){
		ItemDataResponse itemDataResponse = itemDataResponses[0];
		switch (itemDataResponse.getItemDataRequestStatus()) {
			// SUCCESSFUL_WITH_UNAVAILABLE_SKUS: successful, but some requested
			// skus are not available; log them, then fall through
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				// get unavailable skus
				for (String s : itemDataResponse.getUnavailableSkus()) {
					Logger.logDebug("Unavailable SKU:" + s);
				}
				
			// Both success statuses reach this point, so available items are logged even when some
			// SKUs were unavailable.
			case SUCCESSFUL:
				// get item data from response
				Map<String, Item> items = itemDataResponse.getItemData();
				// various item data
				for (String key : items.keySet()) {
					   Item i = items.get(key);
					   Logger.logDebug(String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
					         i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
					}
				break;
				
			// A failed request, and any status not listed here, logs nothing and returns null.
			case FAILED: 
				
				break;
				}

		return null;
	}
}
