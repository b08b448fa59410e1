/*
 * Loads achievement records from the bundled XML resource into a map keyed by ID, once, in the
 * constructor, then serves lookups from that map. The parser walks start tags: a "record" tag
 * starts a new AchievementData, and each field tag after it fills that current object until the
 * next record tag or the end of the document banks it. Tag names match ignoring case. Any
 * exception stops loading and leaves only the records already banked; it is logged and reported,
 * and the parser is closed either way.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AchievementDictionary
{
	/**
	 * Keyed by the ID tag text; a later record with the same ID replaces the earlier one.
	 */
	private HashMap<String, AchievementData> achievementTable;

	public AchievementDictionary(Resources r)
	{
		achievementTable = new HashMap<String, AchievementData>();

		XmlResourceParser parser = r.getXml(R.xml.achievements);

		try
		{
			int eventType = parser.getEventType();
			// Stays null until the first record tag, so a field tag before any record throws a
			// NullPointerException, which the catch below handles by ending the load.
			AchievementData currentAchievement = null;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if (parser.getName().equalsIgnoreCase("record"))
					{
						if (currentAchievement != null)
						{
							// bank the old achievement we were working on
							achievementTable.put(currentAchievement.ID, currentAchievement);
						}

						currentAchievement = new AchievementData();
					}
					else if (parser.getName().equalsIgnoreCase("name"))
					{
						currentAchievement.name = parser.nextText();
					}
					else if (parser.getName().equalsIgnoreCase("ID"))
					{
						currentAchievement.ID = parser.nextText();
					}
					else if (parser.getName().equalsIgnoreCase("RewardType"))
					{
						currentAchievement.rewardCurrency = parser.nextText();
					}					
					else if (parser.getName().equalsIgnoreCase("Action"))
					{
						currentAchievement.action = parser.nextText();
					}	
					else if (parser.getName().equalsIgnoreCase("Type"))
					{
						currentAchievement.type = parser.nextText();
					}	
					else if (parser.getName().equalsIgnoreCase("Order"))
					{
						// Order, ActionQuantity and RewardQuantity must be integer text; anything
						// else throws NumberFormatException and ends the load.
						currentAchievement.displayOrder = Integer.parseInt(parser.nextText());
					}
					else if (parser.getName().equalsIgnoreCase("ActionQuantity"))
					{
						currentAchievement.actionQuantity = Integer.parseInt(parser.nextText());
					}
					else if (parser.getName().equalsIgnoreCase("RewardQuantity"))
					{
						currentAchievement.rewardQuantity = Integer.parseInt(parser.nextText());
					}
					else if (parser.getName().equalsIgnoreCase("icon"))
					{
						currentAchievement.icon = parser.nextText();
						// patch the icon so it removes the file
						// extension
						currentAchievement.icon = currentAchievement.icon.substring(0, currentAchievement.icon.indexOf("."));
					}
					else
					{
						BPDebug.log("UNKNOWN TAG IN ACHIEVEMENT TABLE: " + parser.getName());
					}
				}
				// nextText() has already moved to the field's end tag, so this advances to the
				// following event.
				eventType = parser.next();
			}

			// No further record tag follows the last record, so it is stored here after the loop.
			if (currentAchievement != null)
			{
				// bank the last one
				achievementTable.put(currentAchievement.ID, currentAchievement);
			}

		}
		catch (Exception e)
		{
			BPDebug.log("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());			
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD ACHIEVEMENT TABLE", "TABLE ERROR");
		}
		finally
		{
			parser.close();
		}
	}

	public AchievementData getAchievement(String id)
	{
		BPDebug.log("GET ROD " + id);
		return achievementTable.get(id);
	}

	public HashMap<String, AchievementData> getAchievements()
	{
		// Returns the live map itself, so changes made by callers affect getAchievement().
		return achievementTable;
	}
}
