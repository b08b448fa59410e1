/*
 * Reads the rods XML resource with a pull parser into a map of RodData keyed by id, filling one
 * rod and its four loot lists at a time. A record start tag closes the previous rod into the map.
 * The lootTables section tags choose which list the next lootTable entries join, and each
 * lootTable start and end tag bracket one ItemCount. The locals currentRod, currentLoot and
 * currentLootType carry this state across parser events.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RodTable
{
	//These are initialized on setup
	private HashMap<String, RodData> rods;
	
	public RodData getRod(String id)
	{
		Logger.logInfo("GET ROD " + id);
		return rods.get(id);
	}
	
	public HashMap<String, RodData> getRods()
	{
		return rods;
	}
	
	public RodTable()
	{}
	
	public RodTable(Resources re)
	{
		loadRods(re);
	}
	
	public void loadRods(Resources re)
	{
		rods = new HashMap<String, RodData>();
		
		XmlResourceParser xpp = re.getXml(R.xml.rods);
		RodData currentRod = null;
		ItemCount currentLoot = null;
		int currentLootType = -1;

		
		try
		{
		  int eventType = xpp.getEventType();
		  while(eventType != XmlPullParser.END_DOCUMENT) 
		  {
			  if(eventType == XmlPullParser.START_TAG) 
			  {
			    if(xpp.getName().equalsIgnoreCase("record"))
			    {
			    	// Each rod goes into the map only when the next record starts or the document
			    	// ends, keyed by whatever ID it held then; a repeated id replaces the earlier
			    	// rod.
			    	if(currentRod != null)
			    	{
			    		rods.put(currentRod.id, currentRod);
			    	}
			    	
			    	currentRod = new RodData();
			    }
			    else if(xpp.getName().equalsIgnoreCase("name"))
			    {
			    	currentRod.name = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("new"))
			    {
			    	currentRod.isNew = Boolean.parseBoolean(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("description"))
			    {
			    	currentRod.description = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("ID"))
			    {
			    	// Inside a lootTable, ID names the loot item instead of the rod, which is why
			    	// currentLoot is reset to null at each lootTable end tag.
			    	if(currentLoot == null)
			    	{
			    		currentRod.id = xpp.nextText();
			    	}
			    	else
			    	{
			    		currentLoot.name = xpp.nextText();
			    	}
			    }
			    else if(xpp.getName().equalsIgnoreCase("weight"))
			    {
			    	currentLoot.count = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("icon"))
			    {
			    	currentRod.icon = xpp.nextText();
			    	// Keeps the text before the first dot, so "rod_a.png" becomes "rod_a". With no
			    	// dot, indexOf gives -1, substring throws, and the catch below ends loading.
			    	currentRod.icon = currentRod.icon.substring(0, currentRod.icon.indexOf("."));
			    }
			    else if(xpp.getName().equalsIgnoreCase("purchaseCurrency"))
			    {
			    	currentRod.purchaseCurrency = xpp.nextText();
			    }
			    else if(xpp.getName().equalsIgnoreCase("purchaseCost"))
			    {
			    	currentRod.purchaseCost = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("maxBonus"))
			    {
			    	currentRod.maxBonus = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("meterSpeed"))
			    {
			    	currentRod.meterSpeed = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("meterVariance"))
			    {
			    	currentRod.meterVariance = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("requiredLevel"))
			    {
			    	currentRod.requiredLevel = Integer.parseInt(xpp.nextText());
			    }
			    else if(xpp.getName().equalsIgnoreCase("lootTablesMorning"))
			    {
			    	currentLootType = 0;
			    }
			    else if(xpp.getName().equalsIgnoreCase("lootTablesDay"))
			    {
			    	currentLootType = 1;
			    }
			    else if(xpp.getName().equalsIgnoreCase("lootTablesEvening"))
			    {
			    	currentLootType = 2;
			    }
			    else if(xpp.getName().equalsIgnoreCase("lootTablesNight"))
			    {
			    	currentLootType = 3;
			    }
			    else if(xpp.getName().equalsIgnoreCase("lootTable"))
			    {
			    	currentLoot = new ItemCount();
			    }
			    else
			    {
			    	Logger.logInfo("UNKNOWN TAG IN ROD TABLE: " + xpp.getName());
			    }
			  }
			  else if(eventType == XmlPullParser.END_TAG)
			  {
				  // Text elements never reach this branch: nextText leaves the parser on their end
				  // tag and the next() below steps past it, so only tags such as lootTable and the
				  // section tags arrive here.
				  if(xpp.getName().equalsIgnoreCase("lootTable"))
				  {
					  if(currentLootType == 0)
					  {
						  currentRod.lootTableMorning.add(currentLoot);
						  currentLoot = null;
					  }
					  else if(currentLootType == 1)
					  {
						  currentRod.lootTableDay.add(currentLoot);
						  currentLoot = null;
					  }
					  else if(currentLootType == 2)
					  {
						  currentRod.lootTableEvening.add(currentLoot);
						  currentLoot = null;
					  }
					  else if(currentLootType == 3)
					  {
						  currentRod.lootTableNight.add(currentLoot);
						  currentLoot = null;
					  }
					  else
					  {
						  // currentLoot is not cleared in this case, so a later ID tag would still
						  // go to its name rather than to the rod.
						  Logger.logInfo("ATTEMPTED TO ADD LOOT TABLE WHILE TYPE WASNT SET");
					  }
				  }
				  if(xpp.getName().equalsIgnoreCase("lootTablesMorning"))
				  {
					  currentLootType = -1;
				  }
				  else if(xpp.getName().equalsIgnoreCase("lootTablesDay"))
				  {
					  currentLootType = -1;
				  }
				  else if(xpp.getName().equalsIgnoreCase("lootTablesEvening"))
				  {
					  currentLootType = -1;
				  }
				  else if(xpp.getName().equalsIgnoreCase("lootTablesNight"))
				  {
					  currentLootType = -1;
				  }
			  }
			    
			  eventType = xpp.next();
		  }
		  
		  //End the last item
		 if(currentRod != null)
	     {
	    	 rods.put(currentRod.id, currentRod);
	     }
		}
		catch(Exception e)
		{
			// Rods put before the failure stay in the map; the rod still being built is dropped.
			Logger.logInfo("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());
		}
		finally
		{
			xpp.close();
		}
	}

}
