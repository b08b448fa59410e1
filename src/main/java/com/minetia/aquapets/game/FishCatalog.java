/*
 * Builds an in-memory catalog of Collectible records from the XML resource fishopedia, keyed by
 * itemId. loadFishes walks the pull parser once. It creates a Collectible at each record start tag
 * and fills its fields from the child tags that follow. A record is stored only when the next
 * record begins or the document ends. getFish and getItemById read the resulting map, so a loading
 * path must run first, because the no-argument constructor leaves the map null. Any parse or
 * number error is logged and ends loading, and the records stored so far are kept.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FishCatalog {
    /**
     * Maps each record's itemId to its Collectible. A repeated ID keeps only the later record, and
     * a record without an ID tag is stored under a null key.
     */
    private HashMap<String, Collectible> itemById;

    /**
     * @return the itemById map
     */
    public HashMap<String, Collectible> getItemById() {
        return itemById;
    }

    //CONSTRUCTOR
    public FishCatalog() {

    }


    /**
     * Loads the catalog right away, so getFish can be used as soon as construction returns.
     */
    public FishCatalog(Resources resources) {

        loadFishes(resources);
    }


    public void loadFishes(Resources resources) {
        // A fresh map is made on each call, so reloading drops earlier entries instead of merging
        // with them.
        itemById = new HashMap<String, Collectible>();

        //load fishopedia.xml as an xmlpullparser
        XmlResourceParser xrp = resources.getXml(R.xml.fishopedia);

        try {
            int eventType = xrp.getEventType();
            Collectible fish = null;
            // Visits every parser event but inspects only start tags. Text and end tags are
            // stepped over by the next() call at the bottom of the loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xrp.getName().equalsIgnoreCase("record")) {
                        // A new record tag means the previous record is complete, so that record
                        // is stored here before the variable is replaced.
                        if (fish != null) {
                            itemById.put(fish.itemId, fish);
                        }
                        //create a new fish object
                        fish = new Collectible();
                        // Both lists start empty so that data and eatsFood tags can append to
                        // them. A child tag seen before any record tag finds fish null and throws,
                        // and the catch block logs it.
                        fish.tags = new ArrayList<String>();
                        fish.eatsFood = new ArrayList<String>();
                    } else if (xrp.getName().equalsIgnoreCase("name")) {                        //CAPTURING the name of the fish
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the following next() call steps past.
                        fish.displayName = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("category")) {
                        fish.categoryName = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("accel")) {
                        // Numeric text must parse cleanly. For example, "abc" here throws
                        // NumberFormatException and ends loading through the catch block.
                        fish.acceleration = Float.parseFloat(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("maxspeed")) {
                        fish.maxSpeed = Float.parseFloat(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("graphic")) {
                        fish.imageName = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("description")) {
                        fish.description = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("ID")) {
                        fish.itemId = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("size")) {
                        fish.size = Integer.parseInt(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("icon")) {
                        fish.icon = xrp.nextText();
                        // Example: "icon.png" becomes "icon". A value with no dot makes
                        // indexOf return -1, so substring throws and loading stops.
                        fish.icon = fish.icon.substring(0, fish.icon.indexOf(".")); //chops off everything from the first dot
                    } else if (xrp.getName().equalsIgnoreCase("parallaxHome")) {
                        //Parallax value is inverted
                        fish.defaultParallaxLayer = 5 - Integer.parseInt(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("parallaxMoves")) {
                        fish.isNew = !Boolean.parseBoolean(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("tankZonePreferred")) {
                        fish.preferredTankZone = Float.parseFloat(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("tankZoneElasticity")) {
                        fish.tankZoneElasticity = Float.parseFloat(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("tankZoneAbove")) {
                        fish.tankZoneAbove = Boolean.parseBoolean(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("avoidID")) {
                        fish.avoidsId = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("harassID")) {
                        fish.harassesId = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("rarity")) {
                        fish.rarity = xrp.nextText();
                    } else if (xrp.getName().equalsIgnoreCase("data")) {
                        String items = xrp.nextText();
                        // Comma-separated text becomes one tag per piece with no trimming. "a, b"
                        // yields "a" and " b", and empty text yields a single empty string.
                        String[] data = items.split(",");
                        for (String string : data){
                            fish.tags.add(string);
                        }
                    }else if (xrp.getName().equalsIgnoreCase("flocks")) {
                        fish.flockType = Integer.parseInt(xrp.nextText());
                    } else if (xrp.getName().equalsIgnoreCase("eatsFood")) {
                        String items = xrp.nextText();
                        // Splits the text the same way as the data tag and appends each piece to
                        // eatsFood.
                        String[] data = items.split(",");
                        for (String string : data){
                            fish.eatsFood.add(string);
                        }
                    }else if (xrp.getName().equalsIgnoreCase("new")) {
                        fish.consumed = Boolean.parseBoolean(xrp.nextText());
                    } else{
                        // Unrecognised tags are logged and skipped, and the current record is left
                        // unchanged.
                        Logger.logInfo("UNKNOWN TAG IN FISH TABLE: " + xrp.getName());
                    }

                }
                eventType = xrp.next();
            }
            // No later record tag triggers storage of the last record, so it is added once the
            // document ends.
            if (fish != null) {
                itemById.put(fish.itemId, fish);
            }
        } catch (Exception ex) {
            // Catches every exception, so a malformed record stops the loop but the method still
            // returns normally with a partly filled map.
            Logger.logInfo("FAILED TO LOAD XML " + ex.toString() + " " + ex.getStackTrace().toString());
        } finally {
            // Closes the parser whether loading finished or failed.
            xrp.close();
        }
    }

    /**
     * Returns null for an unknown ID.
     */
    public Collectible getFish(String fishId) {
        return itemById.get(fishId);
    }
}
