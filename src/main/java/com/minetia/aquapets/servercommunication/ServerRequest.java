/*
 * A server event whose constructor fixes its type, priority and id values and marks it inactive.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

public class ServerRequest extends ServerEvent{
	
	public ServerRequest (){
		eventType = 900;
		priority = 1002;
		eventId = "0001";
		
		setActive(false);
	}
	@Override
	public void apply(Context context) {

	}

	@Override
	public void dispatch(Context context) {

	}

	@Override
	public String toString() {
		String requestString = null;
		
		return requestString;
	}
}
