// Stand-in for PayPal MEP's com.paypal.android.MEP.PayPalResultDelegate: the callback interface
// BPPayPalResultDelegate implements.
package com.paypal.android.MEP;

public interface PayPalResultDelegate {

	void onPaymentSucceeded(String payKey, String paymentStatus);

	void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage);

	void onPaymentCanceled(String paymentStatus);
}
