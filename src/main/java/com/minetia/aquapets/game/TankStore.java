/*
 * Reads the tankstore XML resource with a pull parser into a map of TankItem keyed by id, copying
 * each known child tag's text into the matching field of the current item. A record start tag
 * closes the previous item into the map and starts a new one. The item still open at the end of
 * the document is added after the loop.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TankStore 
{
	/**
	 * Null until loadTanks runs; the no-argument constructor leaves it null, and each loadTanks
	 * call replaces it.
	 */
	private HashMap<String, TankItem> tanks;
	
	
	
	public TankItem getTank(String id)
	{
		Logger.logInfo("GET TANK DATA " + id);
		// Returns null for an id that was never loaded.
		return tanks.get(id);
	}
	
	public HashMap<String, TankItem> getTanks()
	{
		return tanks;
	}
	
	public TankStore()
	{
	
	}
	
	public TankStore(Resources re)
	{
		loadTanks(re);
	}
	
	public void loadTanks(Resources re)
	{
		tanks = new HashMap<String, TankItem>();
		
		XmlResourceParser xpp = re.getXml(R.xml.tankstore);
		TankItem currentItem = null;

		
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
			    		// Keyed by the item's id at this moment: an item with no ID tag lands
			    		// under the null key, and a repeated id replaces the earlier item.
			    		tanks.put(currentItem.id, currentItem);
			    	}
			    	
			    	// Fields this parser never sets, such as originalCost and onSale, keep Java's
			    	// default values.
			    	currentItem = new TankItem();
			    }
			    else if(xpp.getName().equalsIgnoreCase("name"))
			    {
			    	currentItem.name = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("description"))
			    {
			    	currentItem.description = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("ID"))
			    {
			    	currentItem.id = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("icon"))
			    {
			    	currentItem.icon = xpp.nextText();
			    	// Drops everything from the first dot on; an icon with no dot makes substring
			    	// throw, which stops loading.
			    	currentItem.icon = currentItem.icon.substring(0, currentItem.icon.indexOf("."));
			    }
			    else if(xpp.getName().equalsIgnoreCase("currency"))
			    {
			    	currentItem.currency = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("cost"))
			    {
			    	// A non-numeric cost throws NumberFormatException, which the catch below
			    	// handles by ending the load while keeping the earlier items.
			    	currentItem.cost = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("levelRequired"))
			    {
			    	currentItem.levelRequired = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("type"))
			    {
			    	currentItem.type = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("bgTop"))
			    {
			    	currentItem.bgTop = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("bgMid"))
			    {
			    	currentItem.bgMid = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("bgFront"))
			    {
			    	currentItem.bgFront = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("bgColor"))
			    {
			    	currentItem.bgColor = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("new"))
			    {
			    	currentItem.isNew = Boolean.parseBoolean(xpp.nextText());
			    }
			    else
			    {
			    	Logger.logInfo("UNKNOWN TAG IN TANK STORETABLE: " + xpp.getName());
			    }
			  }
			    
			  eventType = xpp.next();
		  }
		  
		  //End the last item
		 if(currentItem != null)
	     {
			 tanks.put(currentItem.id, currentItem);
	     }
		}
		catch(Exception e)
		{
			Logger.logInfo("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());
		}
		finally
		{
			xpp.close();
		}
	}

}
