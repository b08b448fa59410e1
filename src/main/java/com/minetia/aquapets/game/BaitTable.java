/*
 * Loads the bait catalogue from the bundled baits XML resource into a map of Bait objects keyed by
 * their ID. Parsing walks the pull-parser events once. A record start tag opens a new Bait, and
 * later child tags fill its fields by case-insensitive tag name. The finished bait is stored when
 * the next record starts or the document ends, and unknown tags are only logged. The map is null
 * until loadFromResources has run, so instances from the no-argument constructor need that call
 * before any lookup.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BaitTable 
{	private HashMap<String, Bait> baits;

	/**
	 * Returns null for an unknown ID; the lookup is exact and case-sensitive.
	 */
	public Bait getBait(String pBaitId)
	{	return this.baits.get(pBaitId);
	}//getBait

	public HashMap<String, Bait> getBaits()
	{	return this.baits;
	}//getBaits

	

	public BaitTable()
	{
	}//Constructor

	public BaitTable(Resources pResources)
	{	this.loadFromResources(pResources);
	}//Constructor

	/**
	 * Builds a new map each call, so reloading discards the previous entries.
	 */
	public void loadFromResources(Resources pResources)
	{	this.baits = new HashMap<String, Bait>();
		//load xml
		XmlResourceParser parser = pResources.getXml(R.xml.baits);
		// On any exception, for instance a non-numeric purchaseCost, parsing stops: baits already
		// stored remain, the one being built is dropped, and finally still closes the parser.
		try
		{	int eventType = parser.getEventType();
			// Stays null until the first record tag; a field tag before that throws and ends the
			// load in the catch.
			Bait bait = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{	if(eventType == XmlPullParser.START_TAG) 
				{	//if the name of the tag is "RECORD" then we could be looking at a new item
					// A bait is put into the map only when the following record begins or parsing
					// ends, so each record's fields must come after its own record tag.
					if ( parser.getName().equalsIgnoreCase("record") )
					{	if (bait != null)
						{	this.baits.put(bait.id, bait);
						}//if
						// Fields with no matching tag here, namely sortOrder, originalCost and
						// onSale, keep their defaults of 0 and false. The "new" tag yields true
						// only for the text "true" in any case; any other text gives false.
						bait = new Bait();
					}//if
					else if ( parser.getName().equalsIgnoreCase("ID") == true )
					{	bait.id = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("name") == true )
					{	bait.name = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("description") == true )
					{	bait.description = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("icon") == true )
					{	bait.icon = parser.nextText();
						// Keeps the text before the first dot, e.g. "worm.png" becomes "worm"; an
						// icon name without a dot makes substring throw and ends the load.
						bait.icon = bait.icon.substring(0, bait.icon.indexOf("."));
					}//if
					else if ( parser.getName().equalsIgnoreCase("purchaseCurrency") == true )
					{	bait.purchaseCurrency = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("purchaseCost") == true )
					{	bait.purchaseCost = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("rateCommon") == true )
					{	bait.rateCommon = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("rateUncommon") == true )
					{	bait.rateUncommon = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("rateRare") == true )
					{	bait.rateRare = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("rateLegendary") == true )
					{	bait.rateLegendary = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("purchaseQuantity") == true )
					{	bait.purchaseQuantity = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("requiredLevel") == true )
					{	bait.requiredLevel = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("luckBonus") == true )
					{	bait.luckBonus = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("new") == true )
					{	bait.isNew = Boolean.parseBoolean( parser.nextText() );
					}//if
					else
					{	Logger.logInfo("UNKNOWN TAG IN BAIT TABLE: "+parser.getName(), new Object[0]);
					}//else
				}//if
				// After nextText the parser is on the field's end tag, so this advance never reads
				// the field text twice.
				eventType = parser.next();
			}//while
			//add the last one	
			if (bait != null)
			{	this.baits.put(bait.id, bait);
			}//if
		}//try
		catch(Exception e) 
		{	Logger.logInfo("FAILED TO LOAD BAIT TABLE:", new Object[0]);
			// Sends the exception to the app logger and also prints its stack trace to standard
			// error.
			Logger.logDebugException(e);
			e.printStackTrace();
		}//catch
		finally
		{	parser.close();
		}//finally
	}//loadFromResources

}//class
