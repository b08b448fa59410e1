/*
 * Builds a map of achievement records, read from the bundled achievements XML resource, as
 * ShopItem objects keyed by their ID text. Loading makes one forward pass over pull-parser events.
 * Each record start tag begins a new item, and the child tags that follow fill its fields by
 * case-insensitive tag name. The item is stored when the next record starts or the document ends.
 * The map is null until loadFromResources runs, so objects made with the no-argument constructor
 * need that call before either getter.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AchievementTable 
{	private HashMap<String, ShopItem> achievements;

	/**
	 * Returns null for an ID not in the table; keys match exactly and are case-sensitive, even
	 * though tag names are matched ignoring case.
	 */
	public ShopItem getAchievement(String pRodId)
	{	Logger.logInfo("GET ROD "+pRodId, new Object[0]);
		return this.achievements.get(pRodId);
	}//getAchievement

	public HashMap<String, ShopItem> getAchievements()
	{	return this.achievements;
	}//getAchievements

	

	public AchievementTable()
	{
	}//Constructor

	public AchievementTable(Resources pResources)
	{	this.loadFromResources(pResources);
	}//Constructor

	/**
	 * Creates a fresh map on each call, so calling it again reloads from scratch rather than
	 * merging.
	 */
	public void loadFromResources(Resources pResources)
	{	this.achievements = new HashMap<String, ShopItem>();
		//load xml
		XmlResourceParser parser = pResources.getXml(R.xml.achievements);
		// Any exception, such as a non-numeric Order or quantity, ends parsing here: items already
		// stored stay in the map, the item in progress is lost, and finally still closes the
		// parser.
		try
		{	int eventType = parser.getEventType();
			// Stays null until the first record tag, so a field tag that comes before any record
			// throws and ends the load in the catch.
			ShopItem item = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{	if(eventType == XmlPullParser.START_TAG) 
				{	//if the name of the tag is "RECORD" then we could be looking at a new item
					// A record is stored only when the next one starts, so its fields may come in
					// any order but must follow its own record tag.
					if ( parser.getName().equalsIgnoreCase("record") )
					{	if (item != null)
						{	this.achievements.put(item.itemId, item);
						}//if
						// Records with the same ID overwrite one another, so the later one wins. A
						// record with no ID tag is stored under a null key.
						item = new ShopItem();
					}//if
					else if ( parser.getName().equalsIgnoreCase("name") == true )
					{	item.name = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("ID") == true )
					{	item.itemId = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("RewardType") == true )
					{	item.rewardCurrency = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("Action") == true )
					{	item.action = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("Type") == true )
					{	item.type = parser.nextText();
					}//if
					else if ( parser.getName().equalsIgnoreCase("Order") == true )
					{	item.sortOrder = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("ActionQuantity") == true )
					{	item.actionQuantity = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("RewardQuantity") == true )
					{	item.rewardQuantity = Integer.parseInt( parser.nextText() );
					}//if
					else if ( parser.getName().equalsIgnoreCase("icon") == true )
					{	item.icon = parser.nextText();
						// Keeps the text before the first dot, e.g. "trophy.png" becomes "trophy".
						// A name with no dot makes indexOf return -1, so substring throws and
						// parsing ends in the catch.
						item.icon = item.icon.substring( 0, item.icon.indexOf(".") );
					}//else if
					else
					{	Logger.logInfo("UNKNOWN TAG IN ACHIEVEMENT TABLE: "+parser.getName(), new Object[0]);
					}//else
				}//if
				// After nextText the parser sits on the field's end tag, so this step moves on
				// without reading the text twice.
				eventType = parser.next();
			}//while
			//add the last one	
			if (item != null)
			{	this.achievements.put(item.itemId, item);
			}//if
		}
		catch(Exception e) 
		{	Logger.logInfo("FAILED TO LOAD XML "+e.toString()+" "+e.getStackTrace().toString(), new Object[0]);
		}//catch
		finally
		{	parser.close();
		}//finally
	}//loadFromResources

}//class
