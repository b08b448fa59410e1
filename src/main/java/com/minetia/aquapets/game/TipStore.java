/*
 * Loads tips from the dailytips XML resource into a map keyed by id, using the same
 * record-by-record pull parsing as the other stores, and hands out one tip at random.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class TipStore
{
	private HashMap<String, DailyTip>tips;
	
	/**
	 * Picks uniformly among the loaded tips. With none loaded, nextInt(0) throws
	 * IllegalArgumentException, and before loadTips runs the map is null.
	 */
	public DailyTip randomTip()
	{
		Random random = new Random();
        
        Object[] values = tips.values().toArray();
	    return (DailyTip) values[random.nextInt(values.length)];
	}
	
	public TipStore()
	{
	
	}
	
	public TipStore(Resources re)
	{
		loadTips(re);
	}
	
	public void loadTips(Resources re)
	{
		tips = new HashMap<String, DailyTip>();
		
		XmlResourceParser xpp = re.getXml(R.xml.dailytips);
		DailyTip currentItem = null;
		
		try
		{
		  int eventType = xpp.getEventType();
		  while(eventType != XmlPullParser.END_DOCUMENT) 
		  {
			  if(eventType == XmlPullParser.START_TAG) 
			  {
			    if(xpp.getName().equalsIgnoreCase("record"))
			    {
			    	if(currentItem != null)
			    	{
			    		// A record is stored only when the next one starts or parsing ends, so
			    		// tips without an ID share the null key and a repeated id replaces the
			    		// earlier tip.
			    		tips.put(currentItem.id, currentItem);
			    	}
			    	
			    	currentItem = new DailyTip();
			    }
			    else if(xpp.getName().equalsIgnoreCase("title"))
			    {
			    	currentItem.title = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("ID"))
			    {
			    	currentItem.id = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("icon"))
			    {
			    	currentItem.icon = xpp.nextText();
			    	// Keeps the text before the first dot; an icon without one makes substring
			    	// throw, which ends loading.
			    	currentItem.icon = currentItem.icon.substring(0, currentItem.icon.indexOf("."));
			    }
			    else if(xpp.getName().equalsIgnoreCase("description"))
			    {
			    	currentItem.description = xpp.nextText();
			    }
			    else
			    {
			    	Logger.logInfo("UNKNOWN TAG IN TIP TABLE: " + xpp.getName());
			    }
			  }
			    
			  eventType = xpp.next();
		  }
		  
		  //End the last item
		  if(currentItem != null)
	      {
			 tips.put(currentItem.id, currentItem);
	      }
		}
		catch(Exception e)
		{
			Logger.logInfo("FAILED TO LOAD TIP XML " + e.toString() + " " + e.getStackTrace().toString());
		}
		finally
		{
			xpp.close();
		}
	}

}
