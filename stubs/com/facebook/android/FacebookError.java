// Stand-in for the old Facebook Android SDK's com.facebook.android.FacebookError: the unchecked
// error Util.parseJson throws for a reply it cannot read (NetworkTask and URLConnections catch it).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
