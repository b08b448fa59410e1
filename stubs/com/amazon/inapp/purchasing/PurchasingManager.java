// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing): the store itself, with no store
// behind it. Each request returns a request id and its reply reaches the registered observer on the
// main thread. The user id is a fixed stand-in account; every purchase is answered FAILED, unpaid and
// with no receipt, and that answer is printed on standard output (the store's purchase screen); purchase
// updates hold no receipts.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public final class PurchasingManager {

	static final String STANDIN_USER_ID = "amazon-standin-user";

	static BasePurchasingObserver observer;

	public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		deliver(new Answer() {
			public void to(BasePurchasingObserver o) {
				o.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = newRequestId();
		deliver(new Answer() {
			public void to(BasePurchasingObserver o) {
				o.onGetUserIdResponse(new GetUserIdResponse(requestId,
						GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, STANDIN_USER_ID));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = newRequestId();
		deliver(new Answer() {
			public void to(BasePurchasingObserver o) {
				System.out.println("[standin] store: purchase of " + sku + " FAILED, unpaid");
				o.onPurchaseResponse(new PurchaseResponse(requestId, STANDIN_USER_ID,
						PurchaseResponse.PurchaseRequestStatus.FAILED, null));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseUpdatesRequest(final Offset offset) {
		final String requestId = newRequestId();
		deliver(new Answer() {
			public void to(BasePurchasingObserver o) {
				o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, STANDIN_USER_ID,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, Collections.<Receipt>emptySet(),
						Collections.<String>emptySet(), offset, false));
			}
		});
		return requestId;
	}

	private interface Answer {
		void to(BasePurchasingObserver o);
	}

	private static String newRequestId() {
		return UUID.randomUUID().toString();
	}

	private static void deliver(final Answer answer) {
		final BasePurchasingObserver target;
		synchronized (PurchasingManager.class) {
			target = observer;
		}
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answer.to(target);
			}
		});
	}
}
