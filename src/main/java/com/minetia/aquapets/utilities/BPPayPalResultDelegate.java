/*
 * Receives PayPal payment results through the three delegate callbacks and only logs a fixed
 * message for each, ignoring all arguments; since BPDebug.log is empty, none has a visible effect.
 */
package com.minetia.aquapets.utilities;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class BPPayPalResultDelegate implements PayPalResultDelegate, Serializable
{
	private static final long serialVersionUID = 10001L;
	
	
	@Override
	public void onPaymentSucceeded(String payKey, String paymentStatus)
	{
		BPDebug.log("RESULTDELEGATE PAYMENT SUCCEEDED");
	}
	

	@Override
	public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage)
	{
		BPDebug.log("RESULTDELEGATE PAYMENT FAILED");
	}
	

	@Override
	public void onPaymentCanceled(String paymentStatus)
	{
		BPDebug.log("RESULTDELEGATE PAYMENT CANCELED");
	}
}
