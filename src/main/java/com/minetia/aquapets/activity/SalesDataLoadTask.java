/*
 * Off the UI thread, parses the sales JSON given as the first argument to execute into the
 * launcher's sale items, marks sales as loaded and applies discounts, then posts
 * updateLoadingVisibility to the UI thread because views may only change there.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;

import com.minetia.aquapets.game.SalesDataModel;
import com.minetia.aquapets.utilities.BPApplication;

class SalesDataLoadTask extends AsyncTask<String, Void, Void> {

	final BPLauncher launcher;
	
	SalesDataLoadTask(BPLauncher launcher) {
		super();
		this.launcher = launcher;
	}

	protected Void loadSalesData (String... params){
		launcher.saleItemsByCategory = SalesDataModel.fromJson(params[0]);
		launcher.salesLoaded = true;
		launcher.applySaleDiscounts((BPApplication) launcher.getApplication());
		
		launcher.runOnUiThread(new Runnable() {
			public void run() { launcher.updateLoadingVisibility(); } 
		});
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadSalesData(params);
	}
}
