/*
 * Loads bait records from the bundled XML resource into a map keyed by ID in the constructor and
 * answers lookups from it. A "record" start tag begins a new BaitData; the field tags after it
 * fill that object until the next record tag or the end of the document banks it. Tag names match
 * ignoring case, and unknown ones are only logged. An exception stops loading, keeps only records
 * already banked, is logged and reported, and the parser is closed either way.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BaitDictionary
{
	/**
	 * A record repeating an earlier ID replaces it in this map.
	 */
	private HashMap<String, BaitData> baitTable;

	public BaitDictionary(Resources r)
	{
		baitTable = new HashMap<String, BaitData>();

		XmlResourceParser parser = r.getXml(R.xml.baits);
		
		try
		{
			int eventType = parser.getEventType();
			// Null until the first record tag; a field tag before it throws, and the catch ends
			// the load.
			BaitData currentBait = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if (parser.getName().equalsIgnoreCase("record"))
					{
						if (currentBait != null)
						{
							// bank the old bait we were working on
							baitTable.put(currentBait.ID, currentBait);
						}
						
						currentBait = new BaitData();
					}
					else if (parser.getName().equalsIgnoreCase("ID"))
					{
						currentBait.ID = parser.nextText();
					}					
					else if (parser.getName().equalsIgnoreCase("name"))
					{
						currentBait.name = parser.nextText();
					}
					else if (parser.getName().equalsIgnoreCase("description"))
					{
						currentBait.description = parser.nextText();
					}	
					else if (parser.getName().equalsIgnoreCase("icon"))
					{
						currentBait.icon = parser.nextText();
						// patch the icon so it removes the file extension
						currentBait.icon = currentBait.icon.substring(0, currentBait.icon.indexOf("."));
					}									
					else if (parser.getName().equalsIgnoreCase("purchaseCurrency"))
					{
						currentBait.purchaseCurrency = parser.nextText();
					}
					else if (parser.getName().equalsIgnoreCase("purchaseCost"))
					{						
						// This and the rate, quantity and level tags need integer text; other text
						// throws NumberFormatException and ends loading.
						currentBait.purchaseCost = Integer.parseInt(parser.nextText());				
					}					
					else if (parser.getName().equalsIgnoreCase("rateCommon"))
					{						
						currentBait.rateCommon = Integer.parseInt(parser.nextText());				
					}			
					else if (parser.getName().equalsIgnoreCase("rateUncommon"))
					{						
						currentBait.rateUncommon = Integer.parseInt(parser.nextText());				
					}
					else if (parser.getName().equalsIgnoreCase("rateRare"))
					{						
						currentBait.rateRare = Integer.parseInt(parser.nextText());				
					}
					else if (parser.getName().equalsIgnoreCase("rateLegendary"))
					{						
						currentBait.rateLegendary = Integer.parseInt(parser.nextText());				
					}										
					else if (parser.getName().equalsIgnoreCase("purchaseQuantity"))
					{						
						currentBait.purchaseQuantity = Integer.parseInt(parser.nextText());				
					}
					else if (parser.getName().equalsIgnoreCase("requiredLevel"))
					{						
						currentBait.requiredLevel = Integer.parseInt(parser.nextText());				
					}										
					else
					{
						BPDebug.log("UNKNOWN TAG IN BAIT TABLE: " + parser.getName());
					}
				}
				// Moves on from the end tag that nextText() left the parser on.
				eventType = parser.next();
			}
			
			// The final record has no following record tag to bank it, so it is stored here.
			if (currentBait != null)
			{
				// bank the last one
				baitTable.put(currentBait.ID, currentBait);
			}
	
		}
		catch (Exception e)
		{
			BPDebug.log("FAILED TO LOAD BAIT TABLE:");
			BPDebug.log(e);
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD BAIT TABLE", "TABLE ERROR");
			// Prints the stack trace as well as the log line and the report above.
			e.printStackTrace();
		}
		finally
		{
			parser.close();
		}
	}

	public BaitData getBait(String id)
	{
		return baitTable.get(id);
	}

	public HashMap<String, BaitData> getBaits()
	{
		// Returns the live map, not a copy, so callers' changes show up in getBait().
		return baitTable;
	}
}
