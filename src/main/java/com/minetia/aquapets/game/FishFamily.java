package com.minetia.aquapets.game;

/**
 * A fish collection from R.xml.fishcategorylist: an Achievement whose fishCounts name the fish of
 * the family. AchievementLoader creates these, and the collection list shows them.
 */
public class FishFamily extends Achievement
{
}
