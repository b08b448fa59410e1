/*
 * Builds a map of achievements from the fishcategorylist XML resource with a pull parser. Each
 * record start tag commits the achievement in progress and begins a new one, child tags fill its
 * fields, and the last achievement is committed once the document ends. Only load fills the map,
 * and the constructor that takes Resources calls it.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AchievementLoader
{
	/**
	 * Null until load runs, so getAchievements on a loader built with the no-argument constructor
	 * returns null; each load replaces the map.
	 */
	private HashMap<String, Achievement>	achievementsById;

	FishReference				currentReference	= null;

	//Constructors
	public AchievementLoader()
	{

	}

	public AchievementLoader(Resources pRes)
	{
		load(pRes);
	}

	public HashMap<String, Achievement> getAchievements()
	{
		return achievementsById;
	}

	public void load(Resources pRes)
	{
		achievementsById = new HashMap<String, Achievement>();
		XmlResourceParser parser = pRes.getXml(R.xml.fishcategorylist);

		try
		{
			//	Look for achievements
			int eventType = parser.getEventType();

			//	Make Achievement
			Achievement currentAchievement = null;

			// Holds the last fishID seen and is not reset between records, so a count tag must
			// follow its own fishID; a count before any fishID finds no entry and throws
			// NullPointerException.
			String pDefaultId = "";

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// An achievement is stored only when the next record tag or the end of the
				// document is reached; a later record with the same id replaces the earlier one.
				if (eventType == XmlPullParser.START_TAG)
				{
					//	Add the current achievement
					if (parser.getName().equalsIgnoreCase("record"))
					{
						//	Add the previous achievement
						if (currentAchievement != null)
							achievementsById.put(currentAchievement.achievementId, currentAchievement);

						//	create a new one
						currentAchievement = new FishFamily();
					}
					else if (parser.getName().equalsIgnoreCase("name"))
						currentAchievement.name = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("ID"))
						currentAchievement.achievementId = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("reward"))
						currentAchievement.reward = Integer.parseInt(parser.nextText());
					else if (parser.getName().equalsIgnoreCase("RewardType"))
						currentAchievement.rewardType = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("Action"))
						currentAchievement.action = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("Type"))
						currentAchievement.actionType = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("Order"))
						currentAchievement.order = Integer.parseInt(parser.nextText());
					else if (parser.getName().equalsIgnoreCase("ActionQuantity"))
						currentAchievement.actionQuantity = Integer.parseInt(parser.nextText());
					else if (parser.getName().equalsIgnoreCase("RewardQuantity"))
						currentAchievement.rewardQuantity = Integer.parseInt(parser.nextText());
					else if (parser.getName().equalsIgnoreCase("icon"))
					{
						currentAchievement.iconName = parser.nextText();
						// Keeps the text before the first dot, e.g. "angel.png" becomes "angel"; a
						// name with no dot makes substring throw, which ends the load.
						currentAchievement.iconName = currentAchievement.iconName.substring(0,
								currentAchievement.iconName.indexOf("."));
						// remove extension
					}
					else if (parser.getName().equalsIgnoreCase("description"))
						currentAchievement.description = parser.nextText();
					else if (parser.getName().equalsIgnoreCase("fishID"))
					{
						pDefaultId = parser.nextText();
						currentAchievement.fishCounts.put(pDefaultId, new FishReference(pDefaultId));
					}
					else if (parser.getName().equalsIgnoreCase("count"))
					{
						// A non-numeric value throws NumberFormatException here, as it does for
						// the other numeric tags.
						currentAchievement.fishCounts.get(pDefaultId).count = Integer.parseInt(parser.nextText());
					}
					else
						Logger.logInfo("UNKNOWN TAG IN ACHIEVEMENT TABLE: " + parser.getName(), new Object[]
						{});
				}

				// nextText leaves the parser on the end tag, so this step moves on to the next
				// event.
				eventType = parser.next();
			}

			//	Add the last achievement
			if (currentAchievement != null)
				achievementsById.put(currentAchievement.achievementId, currentAchievement);
		}
		catch (Exception e)
		{
			// Any failure, such as a field tag before the first record, ends parsing; achievements
			// stored so far stay in the map, and the one in progress is dropped.
			Logger.logInfo("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString(), new Object[]
				{});
		}
		finally
		{
			parser.close();
		}
	}
}
