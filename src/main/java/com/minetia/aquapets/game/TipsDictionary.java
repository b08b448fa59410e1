/*
 * Loads the tips from the dailytips XML resource into a map keyed by ID, then serves single
 * lookups, the whole map or a random tip. The constructor walks pull-parser events: each record
 * start tag stores the previous TipData and starts a new one, and the field tags fill in the
 * current one. Any exception stops loading and is passed to the log and to FlurryAgent.onError,
 * leaving the records stored so far.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class TipsDictionary
{
	// The tip table
	private HashMap<String,TipData> tipTable;
	
	
	// Constructor
	public TipsDictionary(Resources res)
	{
		tipTable = new HashMap<String,TipData>();
		
		// Open XML and load the tip table
		XmlResourceParser xpp = res.getXml(R.xml.dailytips);
		
		try
		{
			int eventType = xpp.getEventType();
			
			TipData tempAch = null;
	        while( eventType != XmlPullParser.END_DOCUMENT )
	        {	       
	            if( eventType == XmlPullParser.START_TAG )
	            {
            		if( xpp.getName().equalsIgnoreCase("record"))
            		{
            			// Stores the finished record; a later record with the same ID replaces it.
            			if( tempAch != null )
            				tipTable.put(tempAch.ID,tempAch);
            			
           				tempAch = new TipData();
            		}
            		else if( xpp.getName().equalsIgnoreCase("title") )
            		{
            			// A field tag before the first record leaves tempAch null, which throws
            			// and ends loading.
            			tempAch.title = xpp.nextText();
            		}
            		else if( xpp.getName().equalsIgnoreCase("ID") )
            		{
            			tempAch.ID = xpp.nextText();
            		}
      				else if( xpp.getName().equalsIgnoreCase("icon") )
      				{
      					tempAch.icon = xpp.nextText();
      					// Keeps the text before the first dot, so "fish.png" becomes "fish"; a
      					// name with no dot throws.
      					tempAch.icon = tempAch.icon.substring(0,tempAch.icon.indexOf("."));	// Strip off the extension
      				}
           			else if( xpp.getName().equalsIgnoreCase("description") )
			           	tempAch.description = xpp.nextText();
					else
					{
						BPDebug.log("UNKNOWN TAG IN TIP TABLE: " + xpp.getName());
					}
	            }
	            eventType = xpp.next();
	        }
	        
	        // The final record has no following record tag, so it is stored here.
	        if( tempAch != null )
        		tipTable.put(tempAch.ID,tempAch);
		}
		catch (Exception e)
		{
			BPDebug.log("FAILED TO LOAD TIP XML " + e.toString() + " " + e.getStackTrace().toString());
			FlurryAgent.onError("ERROR:",e.toString() + " FAILED TO LOAD ACHIEVEMENT TABLE","TABLE ERROR");
		}
		finally
		{
			xpp.close();
		}
	}
	
	
	public TipData getTip(String ID)
	{
		BPDebug.log("GET TIP " + ID);
		return tipTable.get(ID);
	}
	
	
	public HashMap<String,TipData> getTips()
	{
		// Returns the live map, so changes made through it alter this dictionary.
		return tipTable;
	}
	
	
	// Get a random tip
	public TipData getRandomTip()
	{
		Random rand = new Random();
		// An empty table gives nextInt(0), which throws IllegalArgumentException.
		Object tipArray[] = tipTable.values().toArray();
		
		return (TipData) tipArray[rand.nextInt(tipArray.length)];
	}
}
