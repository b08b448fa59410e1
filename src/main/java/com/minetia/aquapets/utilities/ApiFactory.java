/*
 * Lazily builds one UserApi from the server base URL string resource; synchronization keeps
 * concurrent first calls from building two.
 */
package com.minetia.aquapets.utilities;

import android.content.Context;

import com.minetia.aquapets.R;

public class ApiFactory
{
	private static UserApi api;
	
	private ApiFactory()
	{
	}

	public static synchronized UserApi getUserApi( Context ctx )
	{
		if( api == null )
		{
			api = new UserRestAPI(ctx.getString(R.string.server_base_url));
		}
		
		return api;
	}
}
